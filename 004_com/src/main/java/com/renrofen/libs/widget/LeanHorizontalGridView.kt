package com.renrofen.libs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

import androidx.leanback.widget.HorizontalGridView

import com.renrofen.utils.ShakeUtil

/**
 * The horizontal counterpart of LeanVerticalGridView: a leanback row that takes a GridAdapter, lets a
 * listener see keys first, shakes the focused view when focus cannot move, and tells subclasses
 * whether the row can still scroll to the left (canScrollToLeft / canNotScrollToLeft).
 */
open class LeanHorizontalGridView : HorizontalGridView, GridAdapter.OnItemSelectedListener {

    private var mOnDispatchKeyListener: OnDispatchKeyListener? = null
    private var mCanScrollLeft: Boolean? = null

    interface OnDispatchKeyListener {
        fun interruptDispatchKeyEvent(event: KeyEvent?): Boolean
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setItemAnimator(null)
        setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (null != mOnDispatchKeyListener && mOnDispatchKeyListener!!.interruptDispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        if (next === focused) {
            when (direction) {
                View.FOCUS_UP, View.FOCUS_DOWN -> ShakeUtil.getInstance().startVerticalShake(focused)
                View.FOCUS_LEFT, View.FOCUS_RIGHT -> ShakeUtil.getInstance().startHorizontalShake(focused)
            }
        }
        return next
    }

    fun setOnDispatchKeyListener(listener: OnDispatchKeyListener) {
        mOnDispatchKeyListener = listener
    }

    var mAdapter: GridAdapter<*, *>? = null

    open fun <D, T : GridAdapter<out GridViewHolder, D>> setGridAdapter(adapter: T?) {
        if (adapter != null) {
            mAdapter = adapter.initialize(false, this, this)
        } else {
            mAdapter?.clear(this)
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
        if (selectedPosition != position) {
            super.setSelectedPosition(position)
        }
    }

    override fun setSelectedPosition(position: Int) {
        super.setSelectedPosition(position)
        // only programmatic moves without focus are pushed to the adapter
        if (!super.hasFocus()) {
            mAdapter?.selectedPosition = position
        }
    }

    fun setAlignmentOffSet(offset: Int) {
        setItemAlignmentOffset(0)
        setItemAlignmentOffsetPercent(-1f)
        windowAlignmentOffset = offset
        windowAlignmentOffsetPercent = -1f
        windowAlignment = WINDOW_ALIGN_BOTH_EDGE
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        val canScrollLeft = canScrollHorizontally(-1)
        if (mCanScrollLeft != canScrollLeft) {
            mCanScrollLeft = canScrollLeft
            if (canScrollLeft) canScrollToLeft() else canNotScrollToLeft()
        }
    }

    private var mAutoScrollTask: AutoScrollTask? = null

    /** With auto scroll enabled, startAutoScroll / stopAutoScroll run an AutoScrollTask on this row. */
    fun setEnableAutoScroll(enable: Boolean) {
        if (enable) {
            if (mAutoScrollTask == null) mAutoScrollTask = AutoScrollTask(this)
        } else {
            mAutoScrollTask?.stop()
            mAutoScrollTask = null
        }
    }

    fun startAutoScroll() {
        mAutoScrollTask?.start()
    }

    fun stopAutoScroll() {
        mAutoScrollTask?.stop()
    }

    fun onDestroy() {
        mAutoScrollTask?.stop()
        mAutoScrollTask = null
    }

    /** The row has items hidden on its left side. */
    open fun canScrollToLeft() {
    }

    /** The row shows its first item: nothing is hidden on the left. */
    open fun canNotScrollToLeft() {
    }
}
