/*
 * Drives a two-row picker: a main horizontal grid of items and a navigation grid whose entries
 * each cover columnCount consecutive items. Subclasses supply bindData, which builds the item
 * adapter. initialize must run before the other calls, because setupGrids creates and attaches
 * both adapters and selects the item at selectIndex and its range. Focusing, appending and
 * replacing data each reselect or re-split the navigation ranges from columnCount, which keeps the
 * two grids aligned.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.ItemFocusListener
import com.renrofen.MainThreadPoster
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.views.LiveState
import com.renrofen.user.R
import com.renrofen.utils.RecyclerViewUtils

abstract class BaseSelectGridPanel<T>(
    val context: Context,
    val rootView: View,
    val recyclerView: LeanHorizontalGridView,
    val recyclerViewNav: LeanHorizontalGridView,
    private val selectIndex: Int,
    val data: List<T>,
    var content: Any?,
) {

    lateinit var adapter: BottomMenuAdapter<*, T>
    lateinit var selectAdapter: TencentEpisodeAdapter
    protected lateinit var onFocusChangeListener: OnItemFocusChangeListener
    private var itemDecoration: CommonItemDecoration? = null
    var listener: ItemFocusListener? = null
    private lateinit var smoothScroller: LinearSmoothScroller
    /**
     * Items per navigation range; index / columnCount maps an item to its range. Subclasses may
     * change it in bindData, which setupGrids calls before the ranges are split.
     */
    protected var columnCount = 5

    fun applyLiveState(liveState: LiveState) {
        adapter.setLiveState(liveState)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    /**
     * Marks index as selected and focused in the item adapter and selects its range, so index 12
     * with 5 columns selects range 2. When focus is true it scrolls the item into view if needed,
     * then waits 50 ms so the scrolled row can be laid out before its view is asked for focus. If
     * the view still does not exist, focus is left as it was.
     */
    fun focusPosition(index: Int, focus: Boolean) {
        adapter.selectPosition(index)
        adapter.updateFocusIndex(index)
        selectAdapter.selectIndex(index / columnCount)
        if (!focus) {
            return
        }
        if (!RecyclerViewUtils.isPositionVisible(recyclerView, index)) {
            recyclerView.scrollToPosition(index)
        }
        MainThreadPoster.getInstance().postDelayed({
            if (recyclerView.layoutManager?.findViewByPosition(index) != null) {
                recyclerView.layoutManager?.findViewByPosition(index)!!.requestFocus()
            }
        }, 50)
    }

    abstract fun bindData(data: List<T>, repeatClick: Boolean?)

    open fun useCompactMargins(data: List<T>): Boolean = false

    /**
     * Applies one of two bottom margins to rootView and one of two top margins to the item grid,
     * chosen by useCompactMargins. The params are reassigned so the views lay out again; views
     * whose params are not MarginLayoutParams are left untouched.
     */
    protected fun updateMargins(data: List<T>) {
        val rootLayoutParams = rootView.layoutParams
        if (rootLayoutParams is ViewGroup.MarginLayoutParams) {
            val bottomMargin = if (useCompactMargins(data)) {
                context.resources.getDimensionPixelSize(R.dimen.height_185px)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.height_178px)
            }
            rootLayoutParams.bottomMargin = bottomMargin
            rootView.layoutParams = rootLayoutParams
        }

        val recyclerLayoutParams = recyclerView.layoutParams
        if (recyclerLayoutParams is ViewGroup.MarginLayoutParams) {
            val topMargin = if (useCompactMargins(data)) {
                context.resources.getDimensionPixelSize(R.dimen.height_20px)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.height_18px)
            }
            recyclerLayoutParams.topMargin = topMargin
            recyclerView.layoutParams = recyclerLayoutParams
        }
    }

    /**
     * Appends to both the attached grid adapter and the item adapter, then re-splits the ranges
     * over the combined list. The navigation selection is reapplied in a post so it takes effect
     * after the navigation grid handles the range change.
     */
    fun appendData(data: List<T>) {
        val gridAdapter = recyclerView.getGridAdapter()
        if (gridAdapter != null) {
            gridAdapter.appendAdapter(data)
            adapter.appendItems(data)
            val combined = adapter.getData()
            if (combined != null) {
                selectAdapter.splitIntoRanges(combined, combined.size, columnCount)
                recyclerViewNav.post {
                    recyclerViewNav.setSelectedPosition(selectAdapter.selectedIndex)
                }
                return
            }
        }
        // No grid adapter yet, or no data to append to: bind the list from scratch
        setData2(data)
    }

    /**
     * Picks an item index inside the selected navigation range: the focused item if it lies there,
     * else the selected item, else the middle of the range clamped to the last item. With 5
     * columns and range 2 (start 10), focus 12 returns 12; with neither inside, 11 items gives 12
     * >= 11 and returns 10, while 20 items returns 12. While range 0 is selected and focus is
     * outside it, 0 is returned.
     */
    fun getIndexByNav(): Int {
        val focusIndex = adapter.getFocusIndex()
        if (selectAdapter.selectedIndex == 0 && (focusIndex < 0 || focusIndex >= columnCount)) {
            return 0
        }

        val itemIndex = adapter.selectedIndex
        val startIndex = selectAdapter.selectedIndex * columnCount
        TvLogHelper.error(
            "TencentBottomMenuPopupW",
            "getIndexByNav: ${itemIndex},${selectAdapter.selectedIndex},${columnCount},${adapter.getItemCount()}"
        )
        return when {
            focusIndex >= startIndex && focusIndex < startIndex + columnCount -> focusIndex
            startIndex <= itemIndex && itemIndex < startIndex + columnCount -> itemIndex
            startIndex + columnCount / 2 >= adapter.getItemCount() ->
                adapter.getItemCount() - 1
            else -> startIndex + columnCount / 2
        }
    }

    fun initialize() {
        setupGrids(true)
    }

    /**
     * When simpleLayout is true, a horizontal and a vertical spacing are added to the item
     * decoration, which both grids share; when false, no spacing is added. bindData runs first
     * because it creates the adapter that is attached next.
     */
    fun setupGrids(simpleLayout: Boolean) {
        val widthOffset = if (simpleLayout) context.resources.getDimensionPixelSize(R.dimen.width_10px) else 0
        val heightOffset = if (simpleLayout) context.resources.getDimensionPixelOffset(R.dimen.width_120px) else 0

        itemDecoration = CommonItemDecoration(0, 0, widthOffset, 0, heightOffset, heightOffset)
        recyclerView.isNestedScrollingEnabled = false
        bindData(data, false)
        recyclerView.setGridAdapter(adapter)
        recyclerView.addItemDecoration(itemDecoration!!)
        recyclerView.setSelectedPosition(selectIndex)

        selectAdapter = TencentEpisodeAdapter()
        selectAdapter.splitIntoRanges(data, data.size, columnCount)
        selectAdapter.selectIndex(selectIndex / columnCount)
        // Range 2 with 5 columns scrolls to item 2 * 5 + 5 / 2 = 12.
        selectAdapter.setOnEpisodeSelectListener { position, _ ->
            // Scroll to the middle of the chosen range, or to the start for the first one
            val targetIndex = if (position == 0) 0 else columnCount * position + columnCount / 2
            recyclerView.smoothScrollToPosition(targetIndex)
        }
        recyclerViewNav.addItemDecoration(itemDecoration!!)
        recyclerViewNav.setGridAdapter(selectAdapter)
        recyclerViewNav.setSelectedPosition(selectIndex / columnCount)
    }

    fun setData2(data: List<T>) {
        setData(data, false)
    }

    /**
     * Ignores null and the list instance the adapter already holds. Otherwise it rebuilds the
     * adapter through bindData, reattaches it and re-splits the ranges. It needs setupGrids to
     * have created selectAdapter first.
     */
    fun setData(data: List<T>?, forceRebind: Boolean = false) {
        if (data == null || adapter.getData() === data) {
            return
        }
        bindData(data, forceRebind)
        recyclerView.setGridAdapter(adapter)
        adapter.setData(data)
        selectAdapter.splitIntoRanges(data, data.size, columnCount)
    }
}
