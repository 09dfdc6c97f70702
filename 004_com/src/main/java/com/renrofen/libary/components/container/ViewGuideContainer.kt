/*
 * Displays a step-by-step guide overlay on top of an Activity's content view. show measures the
 * target's visible rectangle 300 ms later and stores it in ViewProperties. It then adds a
 * full-screen TipView tagged TIP_TAG to android.R.id.content and inflates the caller's layout at
 * the target's position. TipView dims the screen and, in hollow-out mode, cuts a rounded hole
 * around the target. Requests made while a guide is pending or visible wait in cacheList. When the
 * listener consumes a key, onRemove calls dismiss, which removes the tagged overlay, reports
 * onGuideRemoved and replays the oldest queued request.
 */
package com.renrofen.libary.components.container

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.renrofen.libary.components.isNavigationKey

class ViewGuideContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), OnRemoveListener {

    /**
     * Set to true when a request is accepted, before the delayed overlay exists, so calls during
     * that 300 ms window are queued too; only dismiss clears it.
     */
    private var isShowing = false
    /**
     * Geometry and options of the current guide, replaced each time the delayed block in show
     * runs; TipView reads it for drawing, measuring and key routing.
     */
    private var properties: ViewProperties? = null
    /**
     * First-in, first-out queue of pending requests, guarded by synchronizing on the list itself.
     */
    private var cacheList: ArrayList<ViewGuideCache> = ArrayList()

    override fun onRemove() {
        dismiss()
    }

    /**
     * Stores the arguments unchanged so showNextGuide can replay show with them later.
     */
    private fun enqueue(view: View?, layoutRes: Int, properties: ExtendProperties?, listener: GuideListener?) {
        synchronized(cacheList) {
            cacheList.add(ViewGuideCache(view, layoutRes, properties, listener))
        }

    }

    /**
     * Called from dismiss after isShowing is cleared, so show proceeds instead of re-queuing;
     * clear then drops the cached references, since show has already taken them.
     */
    private fun showNextGuide() {
        synchronized(cacheList) {
            if (cacheList.size > 0) {
                val cache = cacheList.removeAt(0)
                show(cache.target, cache.layoutRes, cache.properties, cache.listener)
                cache.clear()
            }
        }
    }


    /**
     * Returns true (consumed) when the context is not an Activity or no tagged overlay is found.
     */
    fun dispatchKeyToTip(event: KeyEvent?): Boolean {
        val context = context
        if (context is Activity) {
            val decorView = context.window
                    .decorView.findViewById<ViewGroup>(android.R.id.content)
            val tipView = decorView.findViewWithTag<View>(TIP_TAG)
            if (tipView != null) {
                return tipView.dispatchKeyEvent(event)
            }
        }
        return true
    }

    fun isShowing(): Boolean {
        return isShowing
    }

    /**
     * Clearing isShowing first lets showNextGuide actually display the next request; if no overlay
     * is found, no callback fires but the queue still advances.
     */
    fun dismiss() {
        isShowing = false
        val context = context
        if (context is Activity) {
            val contentParent = context.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            val tipView = contentParent.findViewWithTag<View>(TIP_TAG)
            if (tipView != null) {
                contentParent.removeView(tipView)
                properties?.listener?.onGuideRemoved(tipView)
                properties?.clearListener()
            }
        }
        showNextGuide()
    }

    /**
     * @param view          目标View
     * @param layoutRes     需要传入的新手指引的布局
     * @param properties    扩展属性
     * @param listener      监听器
     */
    fun show(view: View?, layoutRes: Int, properties: ExtendProperties?, listener: GuideListener?) {
        if (isShowing()) {
            enqueue(view, layoutRes, properties, listener)
            return
        }
        val context = context
        if (context is Activity) {
            // With a null view or a non-Activity context nothing is shown and isShowing stays
            // false.
            if (view != null) {
                isShowing = true
                // Measurement and overlay creation run 300 ms later on the target's queue, so the
                // rectangle reflects the target's position at that moment.
                view.postDelayed({
                    val visibleRect = Rect()
                    view.getGlobalVisibleRect(visibleRect)
                    "visibleRect=$visibleRect"
                    // Content-view coordinates derived from getGlobalVisibleRect; only the visible
                    // part of the target is used.
                    val contentLoc = IntArray(2)
                    context.window.decorView.findViewById<View>(android.R.id.content)
                            .getLocationInWindow(contentLoc)
                    // Example: visibleRect.left=100, top=250 with the content view at (0, 80) in
                    // the window gives x=100, y=170.
                    var x = visibleRect.left - contentLoc[0]
                    var y = visibleRect.top - contentLoc[1]

                    // With null extension properties the defaults remain: zero radii, zero
                    // padding, hollowOut true.
                    this@ViewGuideContainer.properties = ViewProperties(
                            x = x,
                            y = y,
                            width = visibleRect.width(),
                            height = visibleRect.height(),
                            listener = listener
                    ).applyProperties(properties)

                    val tipView = this@ViewGuideContainer.TipView(context)
                    val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    tipView.layoutParams = params
                    tipView.setOnRemoveListener(this@ViewGuideContainer)
                    // The tag is how dismiss and dispatchKeyToTip find this overlay again.
                    tipView.tag = TIP_TAG
                    (context.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
                            .addView(tipView, params)
                    // Must run after properties is assigned, because inflateTip builds clipRect
                    // from that field.
                    tipView.inflateTip(layoutRes, this@ViewGuideContainer.properties)
                }, 300)
            }

        }
    }

    /**
     * Full-screen overlay that draws the dim layer and cut-out and hosts exactly one inflated
     * child layout.
     */
    inner class TipView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

        private var removeListener: OnRemoveListener? = null
        private var bounds = RectF(0f, 0f, 0f, 0f)
        private var clipRect = RectF()
        private var paint = Paint()

        init {
            // Focusable so the requestFocus in onAttachedToWindow can make it receive key events.
            isFocusable = true
            paint.isAntiAlias = true
            //关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        fun inflateTip(layoutRes: Int,
                       properties: ViewProperties?) {
            this@ViewGuideContainer.properties?.let {
                // Target rectangle grown by the padding, e.g. x=100, y=170, width=200, height=80
                // with every pad 10 gives (90, 160, 310, 260).
                clipRect = RectF(it.x - it.padL.toFloat(),
                        it.y - it.padT.toFloat(),
                        it.x + it.width + it.padR.toFloat(),
                        it.y + it.height + it.padB.toFloat())
            }
            val tipView = LayoutInflater.from(context)
                    .inflate(layoutRes, this, false);
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            // 设置 TipView 位置
            params.leftMargin = (properties?.x ?: 0) - (properties?.padL ?: 0)
            params.topMargin = (properties?.y ?: 0) - (properties?.padT ?: 0)
            tipView.layoutParams = params
            this@TipView.addView(tipView, params)

            // Hands the inflated child to the caller for binding.
            this@ViewGuideContainer.properties?.listener?.onViewCreated(tipView)
        }

        override fun dispatchDraw(canvas: Canvas?) {
            canvas?.let {
                // Drawing goes into an offscreen layer, so the CLEAR mode below erases only the
                // dim layer, not what lies beneath; restoreToCount composites it back.
                val count = it.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
                //1.画黑色的矩形
                paint.color = Color.parseColor("#CC000000")
                it.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), paint)
                // 镂空的模式
                if (properties?.hollowOut == true) {
                    //2.画镂空的矩形
                    paint.color = Color.TRANSPARENT
                    // CLEAR makes the pixels under the rounded rectangle transparent; the xfermode
                    // is reset so the next frame's dim rectangle draws normally.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    val msg = "clipRect=$clipRect"
                    it.drawRoundRect(clipRect,
                            properties?.rx ?: 0f, properties?.ry ?: 0f,
                            paint)
                    paint.xfermode = null
                }
                it.restoreToCount(count)
            }
            // Children draw after the layer is restored, so the tip layout sits above the dim
            // layer and is not erased.
            super.dispatchDraw(canvas)
        }

        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            event?.let {
                // 回调给调用者处理
                if (properties?.listener?.onKeyEvent(this, it) == true) {
                    removeListener?.let {
                        it.onRemove()
                    }
                    removeListener = null
                    return true
                }
            }
            // 拦截导航按键事件
            if (event.isNavigationKey()) {
                return true
            }
            return super.dispatchKeyEvent(event)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // Taking focus once attached lets this overlay receive key events.
            requestFocus()
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            bounds.right = measuredWidth.toFloat()
            bounds.bottom = measuredHeight.toFloat()
            // Expects the child added by inflateTip, which show calls right after addView.
            val childView = getChildAt(0)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            // 避免 childView 超出屏幕外
            val lp = childView.layoutParams
            val parentView = parent
            if (lp is ViewGroup.MarginLayoutParams && parentView is ViewGroup) {
                // If the child would overflow the right edge, its right edge is aligned with x +
                // width instead. Example: clipRect (90, 160, 310, 260), padR 10, child width 300,
                // parent 350: 90 + 300 > 350, so leftMargin = 90 − 300 + 220 − 10 = 0.
                if (lp.leftMargin + childView.measuredWidth > parentView.measuredWidth) {
                    lp.leftMargin = clipRect.left.toInt() - childView.measuredWidth +
                            clipRect.width().toInt() - (properties?.padR ?: 0)
                }
                // Same rule vertically: the child's bottom edge is aligned with y + height.
                if (lp.topMargin + childView.measuredHeight > parentView.measuredHeight) {
                    lp.topMargin = clipRect.top.toInt() - childView.measuredHeight +
                            clipRect.height().toInt() - (properties?.padB ?: 0)
                }
            }
            // The overlay takes the full size offered, regardless of the child's size.
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec))
        }

        fun setOnRemoveListener(listener: OnRemoveListener?) {
            this.removeListener = listener
        }

    }

    interface GuideListener {
        /**
         * @param view  新手引导显示View
         */
        fun onViewCreated(view: View?)

        /**
         * 新手指引移除的回调
         * @param view  被移除的view
         */
        fun onGuideRemoved(view: View?)

        /**
         * @param view View
         * @param event 按键事件
         * @return  true 表示拦截,由回调者处理;false 表示不拦截
         */
        fun onKeyEvent(view: View?, event: KeyEvent?): Boolean
    }

    /**
     * Options supplied by the caller. The positional order puts paddingL before hollowOut, unlike
     * ViewProperties.
     */
    data class ExtendProperties(
            val rx: Float,
            val ry: Float,
            val paddingL: Int = 0,
            val hollowOut: Boolean = true,
            val paddingR: Int = 0,
            val paddingT: Int = 0,
            val paddingB: Int = 0
    )

    /**
     * x and y are content-view coordinates of the target's visible part; width and height are that
     * part's size.
     */
    data class ViewProperties(
            val x: Int,
            val y: Int,
            val width: Int,
            val height: Int,
            var rx: Float = 0f,
            var ry: Float = 0f,
            var padL: Int = 0,
            var padR: Int = 0,
            var padT: Int = 0,
            var padB: Int = 0,
            var hollowOut: Boolean = true,
            var listener: GuideListener? = null
    ) {
        /**
         * Mutates this instance in place and returns it for chaining; a null argument leaves every
         * field untouched.
         */
        fun applyProperties(properties: ExtendProperties?): ViewProperties {
            properties?.let {
                rx = it.rx
                ry = it.ry
                padL = it.paddingL
                padR = it.paddingR
                padT = it.paddingT
                padB = it.paddingB
                hollowOut = it.hollowOut
            }
            return this
        }

        fun clearListener() {
            listener = null
        }
    }

    /**
     * Holds a deferred show request; clear nulls its references once it has been replayed.
     */
    data class ViewGuideCache(
            var target: View?,
            var layoutRes: Int,
            var properties: ExtendProperties?,
            var listener: GuideListener?
    ) {
        fun clear() {
            this.target = null
            this.properties = null
            this.listener = null
        }
    }

    companion object {

        /**
         * findViewWithTag returns the first match, so lookups rely on at most one overlay carrying
         * this tag.
         */
        private const val TIP_TAG = "android:TIP_VIEW"
    }

}
