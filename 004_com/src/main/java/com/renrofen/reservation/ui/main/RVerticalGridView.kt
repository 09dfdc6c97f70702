/*
 * A Leanback vertical grid that changes D-pad handling at its edges. On a key-down, if no
 * focusable view lies left or right inside the grid, or none lies below while focus is in the last
 * row, it shakes the focused view and consumes the key. focusSearch handles moving down toward a
 * last row that is only partly filled. mNumColumns, kept in step by setNumColumns, drives both row
 * calculations.
 */
package com.renrofen.reservation.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.utils.ShakeUtil

class RVerticalGridView : VerticalGridView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context, attrs)
    }
    private var mNumColumns = 3 // 默认3列
    /**
     * 根据View实例获取其在adapter中的position
     * @param view 要查找的View实例
     * @return position，如果未找到返回-1
     */
    private fun getPositionByView(view: View): Int {
        // Matches by the "auto_do"-tagged view inside each StubHolder child, not by the child
        // itself, so a focused view that is not such a tagged view always yields -1.
        for (i in 0 until childCount) {
            val childView = getChildAt(i)

            // 检查childView是否包含OrderButtonLayout
            val orderButtonLayout =
                when {
                    childView is StubHolder -> {
                        // 如果是StubHolder，尝试从containerView中获取OrderButtonLayout
                        childView.containerView?.findViewWithTag<View>("auto_do") as? OrderButtonLayout
                    }

                    else -> null
                }

            // 检查是否找到了匹配的OrderButtonLayout
            if (orderButtonLayout == view) {
                // 通过ViewHolder获取position，如果失败则返回-1
                val viewHolder = getChildViewHolder(childView)
                return viewHolder?.absoluteAdapterPosition ?: -1
            }
        }
        return -1 // 未找到
    }

    @SuppressLint("RestrictedApi")
    private fun initialize(context: Context, attrs: AttributeSet?) {
        // Lays out 300 extra pixels beyond the visible area, so rows just off screen still have
        // views for the focus searches below.
        setExtraLayoutSpace(300)
    }


     //拦截方向键
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Only key-downs are checked, so a press triggers the edge logic once and never on
        // release.
        if (event == null || event.action != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event)
        }

        val root = rootView
        val focusedView = root.findFocus() ?: return super.dispatchKeyEvent(event)

        // Non-D-pad keys return early, leaving direction defined only for the four arrows.
        val direction = when (event.keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP
            KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
            else -> return super.dispatchKeyEvent(event)
        }

        // 判断是否可继续导航
        val nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, direction)

        // 执行抖动：左右到头 or 下到最后一行
        if (nextFocus == null &&( direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
            // 左右已到头，执行横向抖动
            ShakeUtil.getInstance().startHorizontalShake(focusedView)
            // Consuming the key stops default handling from moving focus out of the grid.
            return true
        } else if (nextFocus == null && direction == View.FOCUS_DOWN) {
            // 判断是否是最后一行
            val total = adapter?.itemCount ?: 0
            if (total > 0) {
                val focusedPosition = getPositionByView(focusedView)
                // NO_POSITION is -1, the same value getPositionByView returns when nothing
                // matches.
                if (focusedPosition!= RecyclerView.NO_POSITION) {
                    // The last row starts at total minus its item count. With 10 items and 3
                    // columns, 10 % 3 = 1, so only position 9 is last. With 9 items the remainder
                    // 0 becomes 3, so positions 6 to 8 count.
                    if (focusedPosition >= total - (total % mNumColumns).let { if (it == 0) mNumColumns else it }) {
                        TvLogHelper.debug("RVerticalGridView", "已经是最后一行，无法向下滚动")
                        // 已到底部，执行纵向抖动
                        ShakeUtil.getInstance().startVerticalShake(focusedView)
                        return true
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event)
    }
    /**
     * Kept in a field so the row arithmetic uses the current column count.
     */
    override fun setNumColumns(numColumns: Int) {
        mNumColumns = numColumns
        super.setNumColumns(numColumns)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val adapter = adapter ?: return super.focusSearch(focused, direction)
        val skipCount = adapter.itemCount % mNumColumns//最后一行的个数
        val scrollY = adapter.itemCount - selectedPosition//选中项到末尾的数量
        // With 10 items and 3 columns, skipCount is 1. Selections 7 and 8 give scrollY 3 and 2 and
        // enter this branch. Selection 6 gives 4 and selection 9 gives 1, so both fall through.
        if (scrollY <= mNumColumns && skipCount + 1 <= scrollY && direction == FOCUS_DOWN && skipCount > 0) {

            val res = FocusFinder.getInstance().findNextFocus(this, focused, direction)
            if (res != null) {
                res.requestFocus()
                return res
            }

            // 尝试获取最后一个Item
            TvLogHelper.debug("CollectVerticalGridView", "最后一行了")
            // Returns the last item's view only if it is currently laid out. Otherwise the default
            // search runs.
            val view = findViewHolderForAdapterPosition(adapter.itemCount - 1)?.itemView
            if (view != null) {
                return view
            }
        }

        return super.focusSearch(focused, direction)

    }

}
