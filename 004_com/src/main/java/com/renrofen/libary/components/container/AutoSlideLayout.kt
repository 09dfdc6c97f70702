/*
 * Lays children out horizontally from the last child leftward, lets one chosen child fill the
 * width minus a slide distance, and scrolls so the focused child comes into view. The layout takes
 * focus at init, then 100 ms after inflation hands it to the default-target child. Each focus
 * change marks earlier children CLOSE and the rest OPEN, notifies children that implement
 * FocusChild, and starts a Scroller that computeScroll drives frame by frame. Key events reach the
 * focused FocusChild before normal dispatch.
 */
package com.renrofen.libary.components.container

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Scroller

import com.renrofen.libary.components.R

/**
 * 自动滚动布局
 */
class AutoSlideLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr)
{
    companion object
    {
        const val TAG = "AutoSlideLayout"
    }

    enum class Mode
    {
        OPEN, CLOSE
    }

    // 子视图可实现该接口以响应展开/收起状态及拦截按键
    interface FocusChild
    {
        // index is the count of OPEN children before this one, and count is the total child count.
        fun updateChildMode(mode: Mode, index: Int, count: Int)

        // 请求默认获取焦点的View
        fun requestDefaultFocus()

        // Returning true consumes the event, so the layout's default dispatch is skipped.
        fun interruptKeyEvent(event: KeyEvent?): Boolean
    }

    private var scroller: Scroller? = null

    // 默认获取焦点的View
    private var defaultTargetId: Int = 0

    // 全展开的View
    private var fullTargetId: Int = 0

    // Child滑动距离
    private var slideDistance = 0

    init
    {
        initFromAttributes(context, attrs)
    }

    private fun initFromAttributes(context: Context?, attrs: AttributeSet?)
    {
        // Missing attributes default to id 0 and distance 0.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.AutoSlideLayout)

        if (array != null)
        {
            defaultTargetId = array.getResourceId(
                    R.styleable.AutoSlideLayout_slide_default_target, 0)
            fullTargetId = array.getResourceId(
                    R.styleable.AutoSlideLayout_slide_full_target, 0)

            slideDistance = array.getDimensionPixelSize(R.styleable.AutoSlideLayout_slide_distance, 0)
        }

        array?.recycle()

        scroller = Scroller(context)

        // The layout holds focus itself until the delayed hand-off in onFinishInflate.
        isFocusable = true
        requestFocus()
    }

    // 请求获取默认Child的焦点
    private fun requestDefaultChildFocus(layout: AutoSlideLayout)
    {
        // Always called with this layout. After the default child takes focus, the layout stops
        // being focusable so focus stays among the children.
        layout.findViewById<View>(defaultTargetId)?.requestFocus()
        layout.isFocusable = false
    }

    // 处理滑动
    override fun computeScroll()
    {
        scroller?.let {
            // computeScrollOffset returns false once the scroll ends, which stops the invalidate
            // loop.
            if (it.computeScrollOffset())
            {
                scrollTo(it.currX, 0)
                invalidate()
            }
        }
    }

    // 获得焦点的子视图可拦截按键事件
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean
    {
        // focusedChild is the direct child that contains focus, not necessarily the focused view
        // itself.
        if (focusedChild is FocusChild &&
                (focusedChild as FocusChild).interruptKeyEvent(event))
        {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onFinishInflate()
    {
        super.onFinishInflate()
        // 延时请求默认Child的焦点
        postDelayed({ requestDefaultChildFocus(this) }, 100L)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int)
    {
        // Trace with slideDistance 100 and three children, the last being the full target, the
        // middle 200 wide and the first 150 wide. The last child spans 100 to width, the middle
        // spans -100 to 100, and the first spans -250 to -100.
        var childLeft = slideDistance
        var childRight = 0
        // This local value shadows the property and holds the last index. The last child therefore
        // never moves childLeft back.
        val childCount = childCount - 1
        for (index in childCount downTo 0)
        {
            val child = getChildAt(index)
            // Only the full target starts at childLeft and stretches to the layout's right edge.
            // Every other child ends at childLeft.
            val layoutLeft = if (child.id == fullTargetId) childLeft else childLeft - child.measuredWidth
            childRight = if (child.id == fullTargetId) width else childLeft

            child.layout(layoutLeft, 0, childRight, height)
            val log = "child layout(left=$layoutLeft top=0 right=$childRight bottom=$height)"

            if (index < childCount)
            {
                childLeft -= child.measuredWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        // 布局所占宽高
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)

        val childCount = childCount

        // 累计子视图测量宽度
        var visibleChildCount = 0

        for (index in 0 until childCount)
        {
            val child = getChildAt(index)
            if (child.id == fullTargetId)
            {
                // 减去滑动距离才是实际占用空间
                val childWidth = parentWidth - slideDistance
                child.measure(
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY))
                val log = "child measure(dis=$slideDistance p_width=$parentWidth p_height=$parentHeight width=$childWidth)"
            } else
            {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
            visibleChildCount += child.measuredWidth
        }

        // The layout always takes the spec sizes, whatever the spec mode or the children's widths.
        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onViewAdded(child: View?)
    {
        super.onViewAdded(child)
        if (child != null && child.id == defaultTargetId)
        {
            // Makes the default target able to take focus during the delayed hand-off.
            child.isFocusable = true
        }
    }

    override fun requestChildFocus(child: View?, focused: View?)
    {
        super.requestChildFocus(child, focused)

        val focusIndex = indexOfChild(child)
        var tag = 0
        for (index in 0 until childCount)
        {
            val c = getChildAt(index)
            // Trace with three children and focus on index 1. Index 0 gets CLOSE with tag 0, index
            // 1 gets OPEN with tag 0, and index 2 gets OPEN with tag 1.
            val mode = if (index < focusIndex) Mode.CLOSE else Mode.OPEN
            if (c is FocusChild)
            {
                c.updateChildMode(mode, tag, childCount)
            }

            // 收起的View可重复获取焦点
            if (mode == Mode.CLOSE)
            {
                // A CLOSE child becomes focusable again so it can be focused to reopen.
                c.isFocusable = true
            } else
            {
                // 统计展开的View数量
                tag++
            }
        }

        // This is true for any index above 0, and only those indexes subtract slideDistance.
        val isFirstChild = indexOfChild(child) > 0

        // Trace for the middle child at left -100 with slideDistance 100 and scrollX 0. The
        // distance is -200, and after scrolling its on-screen left is -100 minus -200, which is
        // 100.
        val distance = (child?.left
                ?: 0) - (if (isFirstChild) slideDistance else 0) - scrollX

        // 距离为0时不需要滑动
        if (distance == 0)
        {
            return
        }

        if (distance != 0)
        {
            if (child is FocusChild)
            {
                // While it scrolls, the child may move focus inward and then drops its own
                // focusability.
                child.requestDefaultFocus()
            }
            child?.isFocusable = false
        }

        // The scroll starts at the current scrollX, so it is relative to any scroll already
        // applied.
        scroller?.startScroll(scrollX, 0, distance, 0)
        invalidate()
    }
}
