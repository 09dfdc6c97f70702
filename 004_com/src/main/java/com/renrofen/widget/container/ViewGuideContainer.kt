/*
 * Shows one guide overlay at a time on top of an Activity's content view. The overlay is a
 * full-screen dimmed layer with a rounded hole around a target view's visible area, plus an
 * inflated tip layout placed at the hole. show() measures the target after a 300 ms delay, stores
 * the geometry in currentProperties and adds a TipView tagged TIP_VIEW_TAG. Calls made while a
 * guide is showing are queued in viewGuideCacheList. TipView reads the outer currentProperties for
 * the hole, the corner radii and the key listener. When the listener consumes a key, TipView calls
 * onRemove(); dismiss() then removes the tagged view, notifies and clears the listener, and shows
 * the next queued guide.
 */
package com.renrofen.widget.container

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
import com.renrofen.log.Logger2
import com.renrofen.utils.KeyEventUtils

class ViewGuideContainer : RelativeLayout, OnRemoveListener {
    @JvmOverloads
    constructor(context: Context,
            attr: AttributeSet? = null,
            defStyleAttr: Int = 0) : super(context, attr, defStyleAttr)

    /**
     * Highlight area in content-view coordinates, with its corner radii, the padding that enlarges
     * the hole on each side, and the listener of the guide being shown.
     */
    data class ViewProperties(
            val x: Int,
            val y: Int,
            val width: Int,
            val height: Int,
            var radiusX: Float = 0f,
            var radiusY: Float = 0f,
            var padLeft: Int = 0,
            var padRight: Int = 0,
            var padTop: Int = 0,
            var padBottom: Int = 0,
            var hollowOut: Boolean = true,
            var listener: GuideListener? = null,
    ) {
        // Changes this instance in place and returns it, so it can be chained after the
        // constructor; x, y, width and height keep their measured values.
        fun applyExtendProperties(b: EndProperties?): ViewProperties {
            // b 不为空时使用ExtendProperties参数
            // ,否则使用默认参数
            if (b != null) {
                radiusX = b.radiusX
                radiusY = b.radiusY
                padLeft = b.paddingLeft
                padRight = b.paddingRight
                padTop = b.paddingTop
                padBottom = b.paddingBottom
            }
            return this
        }

        override fun toString(): String {
            return "ViewProperties(x=$x, y=$y, width=$width" +
                    ", height=$height, rx=$radiusX" +
                    ", ry=$radiusY, padL=$padLeft" +
                    ", padR=$padRight, padT=$padTop" +
                    ", padB=$padBottom, hollowOut=$hollowOut" +
                    ", listener=$listener)"
        }

        // dismiss() calls this after onViewRemoved, so a finished guide's listener is no longer
        // reachable through currentProperties.
        fun clearListener() {
            this.listener = null
        }
    }

    /**
     * Caller-supplied hole shape. hollowOut sits between paddingLeft and paddingRight, so
     * positional arguments must follow this order.
     */
    data class EndProperties(
            val radiusX: Float,
            val radiusY: Float,
            val paddingLeft: Int = 0,
            val hollowOut: Boolean = true,
            val paddingRight: Int = 0,
            val paddingTop: Int = 0,
            val paddingBottom: Int = 0) {
        override fun toString(): String {
            return "ExtendProperties(rx=$radiusX" +
                    ", ry=$radiusY, paddingL=$paddingLeft" +
                    ", hollowOut=$hollowOut, paddingR=$paddingRight" +
                    ", paddingT=$paddingTop, paddingB=$paddingBottom)"
        }
    }

    interface GuideListener {
        /**
         * 对KeyEvent做消费
         * @param tipView 被添加的View
         * @param event 当前的KeyEvent
         * @return true,表示消费掉,不分发下去
         * false表示不拦截,事件继续往下分发
         */
        fun onKeyEvent(tipView: View?, event: KeyEvent?): Boolean
        /**
         * Receives the inflated tip layout after TipView has added it, not the TipView itself.
         */
        fun onViewCreated(tipView: View?)
        /**
         * Receives the whole TipView overlay that dismiss() removed, not the inflated layout.
         */
        fun onViewRemoved(tipView: View?)
    }

    /**
     * Becomes true as soon as show() schedules an overlay and stays true until dismiss(); while it
     * is true, show() queues instead of displaying.
     */
    private var showing: Boolean = false

    /**
     * 当前显示的引导,以 ViewProperties 形式保存数据
     */
    private var currentProperties: ViewProperties? = null

    /**
     * First-in, first-out queue of pending show() calls: enqueue appends, showNextFromCache takes
     * index 0.
     */
    private val viewGuideCacheList = ArrayList<ViewGuideCache>()

    /**
     * TipView calls this when a listener consumes a key, so a consumed key both dismisses the
     * guide and advances the queue.
     */
    override fun onRemove() {
        dismiss()
    }

    /**
     * Finds the overlay by its tag in the Activity's content view and forwards the key to it.
     * Returns true (key handled) when there is no overlay or the context is not an Activity.
     */
    fun dispatchKeyEventToTip(event: KeyEvent?): Boolean {
        if (context is Activity) {
            val contentView: ViewGroup =
                    (context as Activity).window.decorView.findViewById(android.R.id.content)
            val tipView = contentView.findViewWithTag<View>(TIP_VIEW_TAG)
            if (tipView != null) {
                return tipView.dispatchKeyEvent(event)
            }
        }
        return true
    }

    fun isShowing(): Boolean {
        return showing
    }

    /**
     * showing is reset and the queue advances even when no overlay is found, so calling this with
     * nothing on screen starts the next queued guide.
     */
    fun dismiss() {
        showing = false
        if (context is Activity) {
            val contentView: ViewGroup =
                    (context as Activity).window.decorView.findViewById(android.R.id.content)
            val tipView = contentView.findViewWithTag<View>(TIP_VIEW_TAG)
            if (tipView != null) {
                contentView.removeView(tipView)
                // The listener gets the TipView before it is cleared; currentProperties stays set
                // until the next show() replaces it.
                currentProperties?.listener?.onViewRemoved(tipView)
                currentProperties?.clearListener()
            }
        }
        // showing is false by now, so show() displays the next guide instead of queueing it again.
        showNextFromCache()
    }

    /**
     * @param extendProperties 用户外部传递进来的参数
     */
    fun show(
            target: View?,
            layoutRes: Int,
            extendProperties: EndProperties?,
            listener: GuideListener?) {
        // This also covers the 300 ms delay: showing is set before the posted block runs, so a
        // second call in that window is queued.
        if (showing) {
            enqueue(target, layoutRes, extendProperties, listener)
            return
        }
        // With a non-Activity context or a null target nothing is shown and showing stays false.
        if (context is Activity && target != null) {
            showing = true
            // The target's rectangle is read when the posted block runs, 300 ms after this call,
            // not at call time.
            target.postDelayed({
                val visibleRect = Rect()
                // Only the on-screen part of the target counts, moved from window coordinates into
                // the content view's. A partly hidden target gets a smaller highlight.
                target.getGlobalVisibleRect(visibleRect)
                Logger2.debug("ViewGuide","visibleRect=$visibleRect")
                val contentView: ViewGroup =
                        (context as Activity).window.decorView.findViewById(android.R.id.content)
                val contentLocation = IntArray(2)
                contentView.getLocationInWindow(contentLocation)
                // Example: a visible rect with left=100, top=250 and a content view at (0, 75) in
                // the window give screenX=100, screenY=175.
                val screenX = visibleRect.left - contentLocation[0]
                val screenY = visibleRect.top - contentLocation[1]
                currentProperties = ViewProperties(
                        screenX,
                        screenY,
                        visibleRect.width(),
                        visibleRect.height(),
                        listener = listener
                ).applyExtendProperties(extendProperties)
                val tip = TipView(context)
                val lp = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                )
                tip.layoutParams = lp
                // Registers this container so that a consumed key leads back to dismiss().
                tip.setOnRemoveListener(this)
                // dismiss() and dispatchKeyEventToTip() find the overlay again by this tag.
                tip.tag = TIP_VIEW_TAG
                contentView.addView(tip, lp)
                // currentProperties is assigned above, so TipView reads the same object that is
                // passed here.
                tip.addGuideView(layoutRes, currentProperties)
            }, 300)
        }

    }

    companion object{
        private const val TIP_VIEW_TAG = "android:TIP_VIEW"
    }

    /**
     * Full-screen overlay that dims everything, cuts the highlight hole and hosts the tip layout
     * as child 0.
     */
    inner class TipView @JvmOverloads constructor(
            context: Context,
            attrs: AttributeSet? = null
    ) : FrameLayout(context, attrs) {
        private var removeListener: OnRemoveListener? = null
        private var contentBounds = RectF(0f, 0f, 0f, 0f)
        private var maskPaint = Paint()
        /**
         * Padded target rectangle in overlay coordinates; set in addGuideView and used both for
         * the hole and for moving the tip back on screen.
         */
        private var highlightRect: RectF = RectF()

        init {
            isFocusable = true
            maskPaint.isAntiAlias = true
            // Draws in software, where the CLEAR xfermode used in dispatchDraw erases pixels of
            // the saved layer.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        /**
         * @param tipLayoutId 引导Tip的布局文件
         * @param properties 在容器中需要显示的位置
         */
        fun addGuideView(tipLayoutId: Int, properties: ViewProperties?) {
            val currentProperties = this@ViewGuideContainer.currentProperties
            if (currentProperties != null) {
                // Example: x=100, y=175, width=200, height=80 with padding 10 on every side give
                // the rectangle (90, 165, 310, 265).
                highlightRect = RectF(
                        currentProperties.x.toFloat() - currentProperties.padLeft,
                        currentProperties.y - currentProperties.padTop.toFloat(),
                        currentProperties.width + currentProperties.x + currentProperties.padRight.toFloat(),
                        currentProperties.height + currentProperties.y + currentProperties.padBottom.toFloat()
                )
            }
            val guideView =
                    LayoutInflater.from(context).inflate(tipLayoutId, this, false)
            val layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
            // The tip starts at the padded top-left corner of the highlight; onMeasure may move it
            // left or up if it would spill past the parent.
            layoutParams.leftMargin = (properties?.x ?: 0) - (properties?.padLeft ?: 0)
            layoutParams.topMargin = (properties?.y ?: 0) - (properties?.padTop ?: 0)
            guideView.layoutParams = layoutParams
            addView(guideView,
                    layoutParams
            )
            val c = this@ViewGuideContainer.currentProperties
            c?.listener?.onViewCreated(guideView)
        }

        override fun dispatchDraw(canvas: Canvas?) {
            canvas?.apply {
                // Mask and hole are drawn into an offscreen layer so CLEAR erases only the mask.
                // restoreToCount then composites the layer before the children draw.
                val count = saveLayer(
                        0.0f,
                        0.0f,
                        this@TipView.width.toFloat(),
                        this@TipView.height.toFloat(),
                        null,
                        Canvas.ALL_SAVE_FLAG
                )
                // Black at alpha CC, about 80% opaque.
                maskPaint.color = Color.parseColor("#CC000000")
                drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), maskPaint)
                val cp = this@ViewGuideContainer.currentProperties
                // With hollowOut false the whole screen stays dimmed and no hole is cut.
                if (cp != null && cp.hollowOut) {
                    maskPaint.color = 0
                    maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                    Logger2.debug("ViewGuide","clipRect=$highlightRect")
                    drawRoundRect(highlightRect,
                            this@ViewGuideContainer.currentProperties?.radiusX ?: 0f,
                            this@ViewGuideContainer.currentProperties?.radiusY ?: 0f,
                            maskPaint
                    )
                    // Reset so the next dimming pass draws normally instead of clearing.
                    maskPaint.xfermode = null
                }
                restoreToCount(count)
            }
            // Children, meaning the tip layout, draw after the mask and so appear undimmed.
            super.dispatchDraw(canvas)
        }

        /**
         * The listener is asked first. If it returns true, the overlay asks its container to
         * dismiss it and the key stops here. removeListener is then set to null, so a second
         * consumed key cannot dismiss again.
         */
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            if (event != null) {
                val handled = this@ViewGuideContainer.currentProperties?.listener?.onKeyEvent(this@TipView, event) ?: false
                if (handled) {
                    removeListener?.onRemove()
                    removeListener = null
                    return true
                }
            }

            // Otherwise keys accepted by KeyEventUtils.isDpadOrBackKey are reported as handled and
            // go no further; other keys reach the children.
            if (KeyEventUtils.isDpadOrBackKey(event)) {
                return true
            }

            return super.dispatchKeyEvent(event)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // The view is focusable from init, and taking focus on attach lets key events reach
            // dispatchKeyEvent.
            requestFocus()
        }

        /**
         * Requires a child at index 0, the tip layout that addGuideView adds.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            contentBounds.right = measuredWidth.toFloat()
            contentBounds.bottom = measuredHeight.toFloat()

            val child = getChildAt(0)

            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            var lp = child.layoutParams
            if (lp is MarginLayoutParams) {
                if (parent is ViewGroup) {
                    // If the tip would run past the parent's right edge, it is right-aligned with
                    // the target's unpadded right edge. Example: highlight 90..310, padRight 10,
                    // tip width 150 give leftMargin 90-150+220-10=150, so the tip ends at 300.
                    if (lp.leftMargin + child.measuredWidth > (parent as ViewGroup).measuredWidth) {
                        lp.leftMargin = highlightRect.left.toInt() - child.measuredWidth + highlightRect.width().toInt() -
                                (this@ViewGuideContainer.currentProperties?.padRight ?: 0)
                    }
                    // Likewise, a tip that would run past the bottom is aligned with the target's
                    // unpadded bottom edge.
                    if (lp.topMargin + child.measuredHeight > (parent as ViewGroup).measuredHeight) {
                        lp.topMargin = highlightRect.top.toInt() - child.measuredHeight + highlightRect.height().toInt() -
                                (this@ViewGuideContainer.currentProperties?.padBottom ?: 0)
                    }
                }
            }

            // The overlay takes the full size its specs offer, whatever size the child has.
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec)
            )
        }

        fun setOnRemoveListener(listener: OnRemoveListener?) {
            this.removeListener = listener
        }
    }

    /**
     * One queued show() call, holding its arguments until showNextFromCache replays it.
     */
    data class ViewGuideCache(
            var target: View?,
            var layoutRes: Int,
            var properties: EndProperties?,
            var listener: GuideListener?
    ) {
        /**
         * Called after the replay so the queue entry no longer holds the target, properties or
         * listener.
         */
        fun clear() {
            target = null
            properties = null
            listener = null
        }
    }

    private fun enqueue(
            target: View?,
            layoutRes: Int,
            properties: EndProperties?,
            listener: GuideListener?) {

        // Appends at the end, so queued guides appear in the order show() was called.
        synchronized(viewGuideCacheList) {
            viewGuideCacheList.add(ViewGuideCache(target, layoutRes, properties, listener))
        }

    }

    private fun showNextFromCache() {
        synchronized(viewGuideCacheList) {

            if (viewGuideCacheList.size > 0) {
                // The oldest entry comes first; its arguments go to show() before clear() sets
                // them to null.
                val poll = viewGuideCacheList.removeAt(0)
                show(poll.target, poll.layoutRes, poll.properties, poll.listener)
                poll.clear()
            }
        }
    }
}
