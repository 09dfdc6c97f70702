/*
 * Lays out children left to right and wraps to a new row when the next child would pass the
 * available width. Unless the spec is exact, it sizes itself from those rows. onMeasure and
 * onLayout each find row breaks from child widths that include margins. D-pad left and right
 * key-downs move focus to the previous or next child by index, after an optional listener gets the
 * first chance to consume the key. When the hot flag is on, dispatchDraw paints a corner bitmap
 * over the first two children if they are SearchRecommendItemView.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import tv.newtv.plugin.mainpage.R

/**
 * A FlowLayout whose children are laid out from left to right,
 * wrapping to a new line when the current line is full.
 */

@NBSInstrumented
class FlowLayout : ViewGroup {
    /**
     * Amount subtracted from the measured height after the last row. It defaults to the
     * height_36px dimension, and initView can override it from the last_line_bottom_margin
     * attribute.
     */
    private var lastLineBottomMargin = context.resources.getDimensionPixelOffset(R.dimen.height_36px)

    private var isFirstLayoutCompleted = false

    /**
     * Badge bitmap decoded once per instance; if it is null, addImageView draws nothing.
     */
    private var bitmapImage: Bitmap? = NBSBitmapFactoryInstrumentation.decodeResource(context.resources, R.drawable.search_hot)
    /**
     * Nullable flag; dispatchDraw draws badges only when it is exactly true.
     */
    private var mIsVisibleHot: Boolean? = false // 是否显示热推的礼品盒
    private var onLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Optional hook that is consulted before this view's own key handling and told of each child
     * focus change.
     */
    private var onDispatchKeyListener: OnDispatchKeyListener? = null

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, def: Int) : super(context, attrs, def) {
        initView(context, attrs)
    }

    /**
     * @param canvas
     * 绘制角标
     */
    private fun addImageView(canvas: Canvas?) {
        val childCount = childCount
        for (i in 0 until childCount) {
            if (i == 0 || i == 1) { //热度推荐内容加角标，热度搜索关键词人气加角标.
                val child = getChildAt(i)
                if (child is SearchRecommendItemView) {
                    val imageView = ImageView(context)
                    val layoutParams =
                            RelativeLayout.LayoutParams(context.resources.getDimensionPixelOffset(R.dimen.width_32px), context.resources.getDimensionPixelOffset(R.dimen.width_20px))
                    val linearLayout = child
                    val childAt = linearLayout.getChildAt(0)
                    val marginLayoutParams = childAt.layoutParams as MarginLayoutParams
                    // Only items whose first child is a RelativeLayout get the badge.
                    if (childAt is RelativeLayout) {
                        if (bitmapImage != null) {
                            // The badge's left edge sits the width_32px dimension in from the
                            // item's right edge, shifted further left by the inner
                            // RelativeLayout's right margin. Its top lines up with the item's top,
                            // both in this layout's coordinates.
                            val left = linearLayout.right - marginLayoutParams.rightMargin - context.resources.getDimensionPixelOffset(R.dimen.width_32px)
                            val top = linearLayout.top
                            canvas?.drawBitmap(bitmapImage!!, left.toFloat(), top.toFloat(), null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads last_line_bottom_margin from the SelfFlowLayout attributes only when XML attributes
     * are given; the one-argument constructor keeps the default.
     */
    private fun initView(context: Context, attributeSet: AttributeSet?) {
        if (attributeSet != null) {
            val resources = context.resources
            val typedArray = resources?.obtainAttributes(
                attributeSet, R.styleable.SelfFlowLayout)
            if (typedArray != null) {
                lastLineBottomMargin = typedArray.getDimensionPixelOffset(R.styleable.SelfFlowLayout_last_line_bottom_margin, context.resources.getDimensionPixelOffset(R.dimen.height_36px))
            }
            // Recycling returns the TypedArray to the framework pool once the value has been read.
            typedArray?.recycle()
        }
    }

    /**
     * Badges are drawn after the children, so they appear on top of them.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        TvLogHelper.debug(TAG, "isFirstLayoutCompleted= $isFirstLayoutCompleted" + " \uff0cthis = $this")
        TvLogHelper.debug(TAG, "mIsVisibleHot= $mIsVisibleHot")
        if (mIsVisibleHot == true) {
            addImageView(canvas)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "FlowLayout dispatchKeyEvent")
        // A listener returning true consumes the event completely, before any focus move or
        // default dispatch.
        val interrupt = onDispatchKeyListener?.interruptDispatchKeyEvent(event) == true
        if (interrupt) {
            return true
        }
        event?.run {
            // The key code comes from SystemConfig's mapping of the event rather than from the
            // event's raw key code.
            val code = SystemConfig.getInstance().getKeyCode(this)
            if (action == KeyEvent.ACTION_DOWN) {
                // Applies only on key-down while a direct child holds focus; everything else goes
                // to the default dispatch.
                focusedChild?.run {
                    // Example: with focus on child 2 of 5, DPAD_RIGHT targets index 3. At child 0,
                    // DPAD_LEFT gives -1, which is out of range, so focus stays put but the key is
                    // still consumed by returning true.
                    var index = indexOfChild(this)
                    when (code) {
                        KeyEvent.KEYCODE_DPAD_LEFT -> index--
                        KeyEvent.KEYCODE_DPAD_RIGHT -> index++
                        else -> return super.dispatchKeyEvent(event)
                    }

                    if (index in 0 until childCount) {
                        getChildAt(index)?.requestFocus()
                    }
                    return true
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }

    /**
     * Margin params are required, because onMeasure and onLayout cast every child's params to
     * MarginLayoutParams.
     */
    override fun generateDefaultLayoutParams(): LayoutParams? {
        return MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams? {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    /**
     * Requests a fresh measure, layout and draw each time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        requestLayout()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses the same row rule as onMeasure but checks against measuredWidth. l and t are
        // ignored, so positions start at this view's own origin and padding is not applied.
        val count = childCount
        var lineHeight = 0 //当前行的高度
        var accumulateWidth = 0 //累计宽度
        var accumulateHeight = 0

        for (index in 0 until count) {
            val child = getChildAt(index)
            val params = child.layoutParams as MarginLayoutParams
            //当前控件所占的宽度/高度
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin

            //如果累计宽度超过控件的宽度，则重新设置高度
            accumulateWidth += childWidth
            // The row wraps once it passes measuredWidth; the new row starts lower by the height
            // of the previous row.
            if (accumulateWidth > measuredWidth) {
                accumulateHeight += lineHeight
                accumulateWidth = childWidth
                lineHeight = childHeight
            } else {
                lineHeight = Math.max(childHeight, lineHeight)
            }

            // Example: measuredWidth 300 and children 120 px wide with no margins. The first child
            // sits at 0 and the second at 120. The third would reach 360 > 300, so it starts a new
            // row at left 0, with top equal to the first row's height.
            val left = params.leftMargin + accumulateWidth - childWidth
            val top = accumulateHeight + params.topMargin
            val right = left + child.measuredWidth
            val bottom = top + child.measuredHeight

            child.layout(left, top, right, bottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        //记录每一行的宽度与高度
        var maxWidth = 0
        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0

        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index)

            //测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val params = child.layoutParams as MarginLayoutParams

            //当前控件所占的宽度/高度
            val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
            val childHeight = child.measuredHeight + params.topMargin + params.bottomMargin

            //如果即将的宽度大于控件宽度时，改变即将的宽/高
            val nextLineWidth = lineWidth + childWidth
            // A child that would push the row past the spec width starts a new row, and the
            // finished row's width and height are folded into maxWidth and totalHeight. A first
            // child wider than widthSize leaves a zero-height row ahead of it.
            if (nextLineWidth > widthSize) {
                maxWidth = Math.max(lineWidth, maxWidth)
                totalHeight += lineHeight
                lineHeight = childHeight
                lineWidth = childWidth
            } else {  //累计行宽、行高
                lineHeight = Math.max(lineHeight, childHeight)
                lineWidth = nextLineWidth
            }

            // After the last child, the open row is added and lastLineBottomMargin subtracted.
            // Example: two rows 50 high with a margin of 36 give 50 + 50 - 36 = 64. With no
            // children the loop never runs, so the wrap-content size is 0 by 0.
            if (index == childCount - 1) {
                context.resources.getDimensionPixelOffset(R.dimen.height_36px)
                totalHeight = totalHeight + lineHeight - lastLineBottomMargin
                maxWidth = Math.max(maxWidth, lineWidth)
            }
        }

        //精确序列，只要Size指定的具体值大小即可，或者填充了父布局；非精确序列，需要测量值
        setMeasuredDimension(
                if (widthMode == MeasureSpec.EXACTLY) widthSize else maxWidth,
                if (heightMode == MeasureSpec.EXACTLY) heightSize else totalHeight
        )
    }

    /**
     * Relayout and redraw happen on every window focus change, whether focus is gained or lost.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        requestLayout()
        invalidate()
    }

    /**
     * The listener is told after the base call has recorded the new focused child.
     */
    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        onDispatchKeyListener?.requestChildFocus(child, focused)
    }

    /**
     * @param isVisibleHot 是否显示热度
     */
    fun setImageVisible(isVisibleHot: Boolean) {
        // Does not invalidate; the new value takes effect on the next draw pass, such as those
        // requested on attach or on a window focus change.
        this.mIsVisibleHot = isVisibleHot
    }

    fun setOnDispatchKeyListener(listener: OnDispatchKeyListener) {
        onDispatchKeyListener = listener
    }

    companion object {
        const val TAG = "FlowLayout"
    }

    /**
     * Implemented by the owner to veto key events and to learn of focus changes inside the layout.
     */
    interface OnDispatchKeyListener {
        fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean
        fun requestChildFocus(child: View?, focused: View?)
    }
}
