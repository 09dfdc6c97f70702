/*
 * Keeps an episode list and its page navigation strip for a bottom menu in step across two
 * horizontal grids. init builds one item decoration and has the subclass build the list adapter
 * through createAdapterByData. It then builds a SelectAdapter that splits the data into pages of
 * pageSize and selects the page holding selectIndex. Clicking a page scrolls the list toward that
 * page. adapter and selectAdapter are lateinit, so init must run before getIndexByNav, setData or
 * setSelectPosition.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.renrofen.OnItemClickListener
import com.renrofen.cms.R
import com.renrofen.libs.MainLooper
import com.renrofen.utils.RecyclerViewUtils
import com.renrofen.libs.widget.LeanHorizontalGridView

/**
 * 说明 ：腾讯相关-设置选集内容列表
 */
abstract class BottomMenuListView<T>(
        val context: Context,
        val rootView: View,
        val recyclerView: LeanHorizontalGridView,
        val recyclerViewNav: LeanHorizontalGridView,
        private val selectIndex:Int,
        val data: List<T>,
        val content: Any?) {

    /**
     * Assigned only by createAdapterByData; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: SelectBaseAdapter<*, T> // 选集内容

    private var linearSmoothScroller: LinearSmoothScroller? = null
    private lateinit var itemDecoration: CommonItemDecoration //间隔
    lateinit var selectAdapter: SelectAdapter // 导航
    var listener: OnItemClickListener? = null // 选集监听
    protected lateinit var onFocusChangeListener: OnFocusChangeListener

    /**
     * Subclasses overwrite this inside createAdapterByData, which runs before createPageData, so
     * the page split uses the subclass value.
     */
    protected var pageSize:Int = 5  //建议值偶数

    /**
     * 布局配置
     */
    fun init(){
        val width_10px = context.resources.getDimensionPixelOffset(R.dimen.width_10px)
        val width_120px = context.resources.getDimensionPixelOffset(R.dimen.width_120px)
        itemDecoration = CommonItemDecoration(0, 0, width_10px, 0, width_120px, width_120px)
        recyclerView.isNestedScrollingEnabled = false

        // Must precede setGridAdapter and createPageData, because it assigns adapter and may
        // change pageSize.
        createAdapterByData(data)

        recyclerView.setGridAdapter(adapter)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setSelectedPosition(selectIndex)

        /**
         * 使用navigation来进行选集
         */
        selectAdapter = SelectAdapter()
        selectAdapter.createPageData(data, data.size, pageSize)
        // Integer division gives the page: selectIndex 12 with pageSize 5 selects page 2.
        selectAdapter.setSelectedIndex(selectIndex / pageSize)
        selectAdapter.setOnItemClick(object : SelectAdapter.OnItemClick {
            override fun onClick(pageIndex: Int, view: View?) {
                // Page 0 goes to position 0; any other page goes to its middle, e.g. pageIndex 3
                // with pageSize 10 scrolls to 35.
                recyclerView.smoothScrollToPosition(if (pageIndex == 0) 0 else {  pageIndex * pageSize + pageSize/2})
            }

        })

        // The same decoration instance is added to both grids.
        recyclerViewNav.addItemDecoration(itemDecoration)
        recyclerViewNav.setGridAdapter(selectAdapter)
        recyclerViewNav.setSelectedPosition(selectIndex / pageSize)
    }

    /**
     * 根据不同的类型调整ui
     */
    protected fun updateUI(data:List<out T>) {
        val layoutParams = rootView.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // A multi-episode result gets the larger bottom margin here and the larger top margin
            // below.
            if (checkType(data)) {
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_185px)
            } else {
                layoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_178px)
            }
            // Reassigning layoutParams makes the view request a layout, so the new margin takes
            // effect.
            rootView.layoutParams = layoutParams
        }

        val recyclerLayoutParams = recyclerView.layoutParams
        if (recyclerLayoutParams is ViewGroup.MarginLayoutParams) {
            if (checkType(data)) {
                recyclerLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_20px)
            } else {
                recyclerLayoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_18px)
            }
            recyclerView.layoutParams = recyclerLayoutParams
        }
    }

    /**
     * 主要用来处理focus与显示状态
     *
     *  * 选集最后一页：选中具体剧集后显示对应剧集
     *  * 非最后一页：第一次进入剧集显示：进入所在页最中间剧集。剧集列表焦点跟选中的导航剧集一一对应显示
     */
    fun getIndexByNav():Int {
        // 当前焦点 选中位置 具体大小选择
        val focusIndex = adapter.getFocusIndex()
        // With page 0 selected and focus outside the first page, the answer is 0 without looking
        // at the current selection.
        if (selectAdapter.getSelectedIndex() == 0) {
            if (focusIndex !in 0 until pageSize) {
                return 0
            }
        }
        val currentSelect = adapter.getCurrentSelect()
        // First position of the selected page; page 2 with pageSize 5 checks positions 10 to 14.
        var index = selectAdapter.getSelectedIndex() * pageSize // 跟随NAV位置
        Log.e("TencentBottomMenuPopupW", "getIndexByNav: $currentSelect,${selectAdapter.getSelectedIndex()},$pageSize,${adapter.getItemCount()}" )
        // Both ranges cover the pageSize positions of the selected page.
        if (focusIndex in index until index + pageSize) { // 存在有效焦点
            return focusIndex
        }
        // The current selection is used only when it lies on the selected page, after a focused
        // item there.
        if (currentSelect in index until index + pageSize) {// 当前选中
            return currentSelect
        }
        // 所在页最中间剧集
        index += pageSize/2
        // The page middle is clamped to the last item: 23 items, pageSize 10, page 2 gives 25,
        // clamped to 22.
        if (index >= adapter.getItemCount()) {
            index = adapter.getItemCount() -1
        }
        return index
    }

    fun setData(data: List<T>) {
       // This is an identity check: the same list instance is ignored, but an equal, different
       // list rebuilds everything.
       if (adapter.getData() === data) {
           return
       }
        // The adapter class and pageSize may change here, so the grid gets the new adapter and the
        // pages are recomputed with the new size.
        createAdapterByData(data)
        recyclerView.setGridAdapter(adapter)

        adapter.setData(data)
        selectAdapter.createPageData(data, data.size, pageSize)
    }

    fun setSelectPosition(playPosition: Int, requestFocus:Boolean) {
        // The selection is stored even when no focus is requested.
        adapter.setCurrentSelect(playPosition)
        if (!requestFocus) {
            return
        }
        // Scrolling first lets the item view exist before the focus lookup.
        if (!RecyclerViewUtils.isPositionVisible(recyclerView, playPosition)) { // 不可见要滚动
            recyclerView.scrollToPosition(playPosition)
        }
        // The 50 ms delay leaves room for a layout pass; if the view is still absent, no focus is
        // requested.
        MainLooper.get().postDelayed({
            if(recyclerView.layoutManager?.findViewByPosition(playPosition) != null) {
                recyclerView.layoutManager?.findViewByPosition(playPosition)!!.requestFocus()
            }
        }, 50)
    }

    /**
     * 根据数据源创建相应的Adapter
     */
    abstract fun createAdapterByData(data: List<T>)

    /**
     * 判断是电影还是电视剧等
     * true 电视剧/多集
     */
    open fun checkType(data: List<out T>): Boolean {
        // By default data counts as not multi-episode, so updateUI applies the smaller margins.
        return false
    }
}
