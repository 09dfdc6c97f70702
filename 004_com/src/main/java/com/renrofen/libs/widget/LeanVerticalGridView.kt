/*
 * Extends the leanback vertical grid with key interception, focus handling at the grid's edges and
 * a link to a GridAdapter. Key events first go to an optional OnDispatchKeyListener that can
 * consume them. Moving down from above a short final row jumps to the last item. When focus cannot
 * move, the focused view shakes. Selection changes are kept in step with the adapter in both
 * directions.
 */
package com.renrofen.libs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.leanback.R
import androidx.leanback.widget.VerticalGridView

import com.renrofen.log.TvLogHelper
import com.renrofen.utils.ShakeUtil

open class LeanVerticalGridView : VerticalGridView, GridAdapter.OnItemSelectedListener {

    private var mOnDispatchKeyListener: OnDispatchKeyListener? = null
    /**
     * This is a separate copy of the column count because focusSearch2 needs it. It comes from the
     * leanback attribute and from setNumColumns.
     */
    private var mNumColumns = 1

    interface OnDispatchKeyListener {
        fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    private fun initialize(context: Context, attrSet: AttributeSet?) {
        setItemAnimator(null)
        setColumnWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        if (attrSet != null) {
            val a = context.obtainStyledAttributes(attrSet, R.styleable.lbVerticalGridView)
            // The column count defaults to 1 when the attribute is absent.
            mNumColumns = a.getInt(R.styleable.lbVerticalGridView_numberOfColumns, 1)
            a.recycle()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (null != mOnDispatchKeyListener && mOnDispatchKeyListener!!.interruptDispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // A non-null result from the last-row check is returned without asking the parent.
        focusSearch2(focused, direction)?.let { return it }
        val superPosition = super.focusSearch(focused, direction)

        // The parent returns the focused view itself when there is nowhere to move, and the shake
        // shows that an edge was reached.
        if (superPosition === focused)
            when (direction) {
                View.FOCUS_UP, View.FOCUS_DOWN ->
                    ShakeUtil.getInstance().startVerticalShake(focused)
                View.FOCUS_LEFT, View.FOCUS_RIGHT ->
                    ShakeUtil.getInstance().startHorizontalShake(focused)
            }
        return superPosition
    }

    //该方法只针对垂直网格
    private fun focusSearch2(focused: View?, direction: Int): View? {
        val adapter = adapter
        if (adapter != null) {
            // Example with 3 columns and 7 items: columLeft is 1, so the last row holds only item
            // 6. With the selection at 5, lastRowLeft is 2, which is at most 3 and at least
            // columLeft + 1, so pressing down moves to item 6 even though nothing sits below. With
            // the selection at 3, lastRowLeft is 4 and the check is skipped. It is also skipped
            // when the count divides evenly, because columLeft is then 0.
            val columLeft = adapter.itemCount % mNumColumns
            val lastRowLeft = adapter.itemCount - selectedPosition
            if ((lastRowLeft <= mNumColumns) && (columLeft + 1 <= lastRowLeft) && direction == View.FOCUS_DOWN && columLeft > 0) {
                TvLogHelper.debug("LeanVerticalGridView", "下边是最后一行了")
                val lastRow = adapter.itemCount - 1
                // If the last item has no attached view holder, the parent's normal search is
                // used.
                return findViewHolderForAdapterPosition(lastRow)?.itemView
                    ?: super.focusSearch(focused, direction)
            }
        }

        return null
    }

    fun setOnDispatchKeyListener(listener: OnDispatchKeyListener) {
        mOnDispatchKeyListener = listener
    }

    var mAdapter: GridAdapter<*, *>? = null

    open fun <D, T : GridAdapter<out GridViewHolder, D>> setGridAdapter(adapter: T?) {
        if (adapter != null) {
            // The adapter gets this grid as both its view and its selection listener, and the
            // value returned by initialize is what is kept.
            mAdapter = adapter.initialize(false, this, this)
        } else {
            if (mAdapter != null) {
                // Passing null detaches the previous adapter from this grid before dropping it.
                mAdapter?.clear(this)
            }
            mAdapter = null
        }
    }

    open fun getGridAdapter(): GridAdapter<*, *>? {
        return mAdapter
    }

    open fun notifyDataSetChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onItemSelected(position: Int) {
        // Calling super skips the override below, so a selection that comes from the adapter is
        // not written back to it.
        if (selectedPosition != position) {
            super.setSelectedPosition(position)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)

        // The adapter's selection is updated only while the grid lacks focus.
        if (!super.hasFocus()) {
            mAdapter?.selectedPosition = position
        }
    }

    fun setAlignmentOffSet(offset: Int) {
        // Clears item offsets and percent alignment so that only the fixed pixel offset places the
        // selected item in the window.
        setItemAlignmentOffset(0)
        setItemAlignmentOffsetPercent(-1f)
        windowAlignmentOffset = offset
        windowAlignmentOffsetPercent = -1f
        windowAlignment = WINDOW_ALIGN_BOTH_EDGE
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Each time the grid becomes visible, it scrolls back to its current selection.
            setSelectedPositionSmooth(selectedPosition)
        }
    }

    override fun setNumColumns(numColumns: Int) {
        mNumColumns = numColumns
        super.setNumColumns(numColumns)
    }
}
