/*
 * A leanback vertical grid that takes over D-pad up and down focus search when it has more than
 * one column, and can save a focused item's adapter position and restore it later. setNumColumns
 * copies the column count into mNumColumns, which focusSearch uses to turn selectedPosition into a
 * row and column. In multi-column mode, moving up, and moving down on a reservation page, ask the
 * FocusFinderDelegate for a target position. That target is used only if its view holder is
 * currently laid out. Otherwise, down on the row above a short last row jumps to the last item.
 * keepFocus must run before restoreFocus, which uses the saved position once and then clears it.
 */
package com.renrofen.user.v2.sub.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.log.TvLogHelper
import com.renrofen.user.v2.BehaviorFlow
import com.renrofen.utils.KeepFocusUtil

class CollectVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : VerticalGridView(context, attrs, defStyle) {

    private val TAG = "CollectVerticalGridView"

    /**
     * Holds only the adapter position that keepFocus captured.
     */
    data class FocusProperties(val position: Int)

    /**
     * Non-null means a position is waiting to be restored; keepFocus sets it and restoreFocus
     * clears it.
     */
    private var mFocusProperties: FocusProperties? = null

    /**
     * Kept in step with setNumColumns, because the row and column arithmetic in focusSearch
     * depends on it.
     */
    private var mNumColumns = 1

    private var mFindCanFocusPositionListener: FocusFinderDelegate? = null

    /**
     * Clamps a saved position into the adapter's current range: with 10 items, 12 becomes 9 and -3
     * becomes 0. With no adapter it returns 0; with an empty adapter a non-negative position gives
     * -1.
     */
    private fun findFixedPosition(position: Int): Int {
        val adapter = adapter ?: return 0
        return if (position < 0) {
            0
        } else if (position >= adapter.itemCount) {
            adapter.itemCount - 1
        } else {
            position
        }
    }

    /**
     * Chooses which down-key rule focusSearch applies.
     */
    private var isReservationPage: Boolean = false

    fun setReservationPage(isReservationPage: Boolean) {
        this.isReservationPage = isReservationPage
    }

    /**
     * Any case that finds no target falls through to the default leanback search at the end.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (mNumColumns > 1) {
            val adapter = adapter ?: return super.focusSearch(focused, direction)
            when (direction) {
                // 向上给出上一行同位置（比如上一行的第三个）的焦点
                View.FOCUS_UP -> {
                    // With 5 columns, selectedPosition 12 gives row 2 and column 2.
                    val page = Math.floor(selectedPosition.toDouble() / mNumColumns.toDouble())
                        .toInt()
                    val row = page
                    // The first row has nothing above it, so the default search handles it.
                    if (row > 0) {
                        val column = selectedPosition % mNumColumns
                        val position =
                            mFindCanFocusPositionListener?.findNextFocusPosition(Pair(row, column), View.FOCUS_UP)?:-1
                        if (position >= 0) {
                            // Null for items that are not currently laid out; the default search
                            // is used instead.
                            val holder = findViewHolderForAdapterPosition(position)
                            if (holder != null) {
                                TvLogHelper.debug(TAG, "找到了上一行的焦点")
                                return holder.itemView
                            }
                        }
                    }
                }
                // 向下给出下一行同一列的焦点
                View.FOCUS_DOWN -> {
                    //预约页面的逻辑
                    if (isReservationPage) {
                        val page = Math.floor(selectedPosition.toDouble() / mNumColumns.toDouble())
                            .toInt()
                        val row = page
                        // This holds for any non-negative selection, so the delegate is asked from
                        // every row, including the last.
                        if (row >= 0) {
                            val column = selectedPosition % mNumColumns
                            val position =
                                mFindCanFocusPositionListener?.findNextFocusPosition(Pair(row, column), View.FOCUS_DOWN)
                            if (position != null && position >= 0) {
                                val holder = findViewHolderForAdapterPosition(position)
                                if (holder != null) {
                                    TvLogHelper.debug(TAG, "最后一行了")
                                    return holder.itemView
                                }
                            }
                        }
                    } else {
                        //非预约页面的逻辑
                        val lastPageCount = adapter.itemCount % mNumColumns
                        val lastCount = adapter.itemCount - selectedPosition
                        if (lastCount <= mNumColumns) {
                            if (lastPageCount + 1 <= lastCount && lastPageCount > 0) {
                                TvLogHelper.debug(TAG, "最后一行了")
                                //不足一行
                                val holder = findViewHolderForAdapterPosition(adapter.itemCount - 1)
                                if (holder != null) {
                                    return holder.itemView ?: return super.focusSearch(focused, View.FOCUS_DOWN)
                                }
                                return super.focusSearch(focused, View.FOCUS_DOWN)
                            }
                        }
                    }
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * True between keepFocus and the next run of restoreFocus.
     */
    fun hasKeepFocus(): Boolean {
        return mFocusProperties != null
    }

    fun keepFocus() {
        // Nothing is saved when no descendant has focus.
        val focus = findFocus() ?: return

        // Only a focused view whose direct parent is a RecyclerView is recorded; focus deeper
        // inside an item layout is not saved.
        if (focus.parent is RecyclerView) {
            val holder = getChildViewHolder(focus) as RecyclerView.ViewHolder
            mFocusProperties = FocusProperties(holder.bindingAdapterPosition)
            KeepFocusUtil.keepActivityFocus(context)
        }
    }

    /**
     * 恢复之前缓存的Item 焦点位置
     */
    fun restoreFocus(pastSize: Int? = 0, futureSize: Int? = 0) {
        // Deferred with post, so the saved position is read and clamped on a later turn of the
        // message loop rather than inside the caller.
        post {
            val focus = mFocusProperties
            if (null != focus) {
                var selectPosition = findFixedPosition(focus.position)
                TvLogHelper.info(TAG, "position:$selectPosition,findFixPosition:${focus.position}")
                // Works in groups of five: fillSize is the number of cells that would round
                // pastSize up to a multiple of five. For pastSize 7, fillSize is 3 and positions
                // 12 to 14 become 11. When futureSize is 0, anything above 14 also becomes 11.
                if (pastSize != null && pastSize != 0) {
                    val fillSize: Int = if (pastSize % 5 == 0) {
                        0
                    } else {
                        5 - pastSize % 5
                    }
                    if (selectPosition > pastSize + 4 && selectPosition <= pastSize + 4 + fillSize) {
                        selectPosition = pastSize + 4
                    }
                    if (futureSize != null && futureSize == 0) {
                        if (selectPosition > pastSize + 4 + fillSize) {
                            selectPosition = pastSize + 4
                        }
                    }
                }
                TvLogHelper.info(TAG, "position:$selectPosition,findFixPosition:${focus.position}")
                if (adapter != null) {
                    // After a further 500 ms the grid scrolls, selects and requests focus; by then
                    // the saved position has already been cleared.
                    postDelayed({
                        scrollToPosition(selectPosition)
                        setSelectedPosition(selectPosition)
                        TvLogHelper.debug(TAG, "requestFocus...selectPosition = $selectedPosition")
                        requestFocus()
                    }, 500L)
                } else {
                    // With no adapter, event 2 is posted on BehaviorFlow instead of restoring
                    // focus.
                    BehaviorFlow.instance.postEvent(2)
                }
                // Cleared whether or not an adapter exists, so each saved position is restored at
                // most once.
                mFocusProperties = null
            }
        }
    }

    /**
     * The delegate is the only source of up-key targets and of reservation-page down-key targets.
     */
    fun setFocusFinderDelegate(listener: FocusFinderDelegate) {
        this.mFindCanFocusPositionListener = listener
    }

    override fun setNumColumns(numColumns: Int) {
        super.setNumColumns(numColumns)
        mNumColumns = numColumns
    }
}
