/*
 * Vertical scroll view that centers the focused descendant vertically and passes every scroll
 * change on to other code. On each scroll, the direct children of its first child that implement
 * IScrollChild are called first, then the single registered OnScrollListener.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

class CenterAlignVerticalScrollView : ScrollView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }

    /**
     * Replaces any earlier listener rather than adding another; passing null removes it.
     */
    fun addOnScrollListener(onScrollListener: OnScrollListener?) {
        mScrollListener = onScrollListener
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {

    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Only the first child is inspected, and only its direct children, so nested IScrollChild
        // views are not reached.
        val childAt = getChildAt(0)
        if (childAt is ViewGroup) {
            val childCount = childAt.childCount
            for (i in 0 until childCount) {
                val childView = childAt.getChildAt(i)
                if (childView is IScrollChild) {
                    childView.onInnerScrollChanged(l, t, oldl, oldt)
                }
            }
        }
        mScrollListener?.onScrollChange(l, t, oldl, oldt)
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        val location = IntArray(2)
        focused?.getLocationOnScreen(location)
        val parentLocation = IntArray(2)
        getLocationOnScreen(parentLocation)
        val s = location[1] - parentLocation[1]
        // Same centering as the horizontal version, using top edges and heights. Example: height
        // 800, child 200 and offset 500 give y 300, so it scrolls down by 200.
        val y = (measuredHeight shr 1) - ((focused?.measuredHeight ?: 0) shr 1)
        smoothScrollBy(0, s - y)
    }

    /**
     * Holds at most one listener, set through addOnScrollListener.
     */
    private var mScrollListener: OnScrollListener? = null

    interface OnScrollListener {
        fun onScrollChange(
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        )
    }
}
