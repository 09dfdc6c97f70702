/*
 * Builds a vertical stack of filter grids from filter results and keeps one chosen value per
 * filter key, which it can push to the FilterController. applyResult rebuilds everything from
 * scratch. It either makes one grid per filter, or in link mode a top "link" grid whose selection
 * swaps in the grids of the chosen filter. gridList holds grid tags in display order and drives
 * up/down focus moves and edge checks, while filterDescs collects the choices that
 * notifyFilterDescs sends through filterBy. setController should run before grids are built,
 * because each grid takes the controller at creation and preselects from it.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.FilterValueV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.callbacks.IndexSelectListener
import com.renrofen.log.TvLogHelper
import com.renrofen.model.FilterModel.FilterDesc
import tv.newtv.plugin.mainpage.R

class FilterMenuListLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), FilterControllerAware, IndexSelectListener,
        FilterMenuGridView.OnItemClickListener2{

    init {
        initLayout(context, attrs)
    }

    /**
     * Filled by findViewCached; entries stay even after the view leaves the tree, until
     * clearViewCache runs.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Grid tags in the order the grids were added, which is also their vertical order; in link
     * mode "link" is at index 0.
     */
    private val gridList = ArrayList<String>()
    /**
     * Chosen value per filter key; a put for an existing key replaces the earlier choice, and a
     * null key is accepted.
     */
    private val filterDescs = HashMap<String?, FilterDesc>()

    private val itemBottomMargin = R.dimen.height_18px

    private var controller: FilterController? = null

    /**
     * Removes every grid except the "link" one from both the layout and gridList, then drops all
     * recorded choices; e.g. ["link","area","year"] without force leaves ["link"]. With force,
     * gridList is emptied and every child goes, link grid included.
     */
    private fun clearGrids(force: Boolean) {
        val iterator = gridList.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            if ("link" != key) {
                findViewWithTag<View>(key)?.run {
                    this@FilterMenuListLayout.removeView(this)
                }
                iterator.remove()
            }
        }
        filterDescs.clear()
        if (force) {
            gridList.clear()
            removeAllViews()
        }
    }

    private fun addGridView(key: String?, filterName: String?, filterValues: List<FilterValueV3>?): FilterMenuGridView {
        val gridView = FilterMenuGridView(context)
        gridView.tag = key
        gridView.filterName = filterName
        gridView.setController(controller)
        val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = resources.getDimensionPixelSize(itemBottomMargin)
        gridView.layoutParams = layoutParams
        gridView.setItems(filterValues, this)


        // Preselect the value the controller already holds for this key, else position 0; e.g.
        // keys ["全部","2023","2022"] with stored "2022" give index 2, and a missing or unmatched
        // value gives 0.
        val sValue = controller?.getFilterValue(key)
        var index = -1
        if(!sValue.isNullOrEmpty() && filterValues != null){
            for ((i, filterValueV3) in filterValues.withIndex()) {
                if(filterValueV3.key == sValue){
                    index = i
                    break
                }
            }
        }
        if(index < 0){
            index = 0
        }
        gridView.setSelectedPosition(index)

        // The preselected value counts as a choice unless its key is empty or "全部", in which case
        // nothing is recorded for this grid.
        filterValues?.getOrNull(index)?.run {
            val keyValue = this.key
            if (!keyValue.isNullOrEmpty() && keyValue != "全部") {
                val filterDesc = FilterDesc(key, keyValue, title, filterName)
                filterDescs.put(key, filterDesc)
            }
        }

        addView(gridView, layoutParams)
        // Only tagged grids join gridList, so a grid built with a null key is shown but skipped by
        // key navigation and edge focus.
        gridView.tag?.run {
            gridList.add(this.toString())
        }
        return gridView
    }

    /**
     * Records the filter itself under its type, with conditionalKeyword as the value, then adds
     * one grid per filterValue entry from its children; the recorded choices are pushed only while
     * the controller reports no selection.
     */
    private fun addFilter(filter: FilterV3) {
        filter.type?.let {
            val filterDesc = FilterDesc(filter.type, filter.conditionalKeyword, filter.filterName, filter.filterName)
            filterDescs.put(it, filterDesc)
        }
        filter.filterValue?.run {
            this.forEach {
                addGridView(it.type, filter.filterName, it.children)
            }
        }
        controller?.run {
            if (getSelectedCount() == 0) {
                notifyFilterDescs()
            }
        }
    }

    private fun addLinkGrid(list: List<FilterV3>?): FilterListMenuGridView {
        val gridView = FilterListMenuGridView(context)
        // clearGrids(false) spares this tag, and it is added to gridList before any child grid, so
        // it stays first for key navigation.
        gridView.tag = "link"
        gridList.add(gridView.tag.toString())
        val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = resources.getDimensionPixelSize(itemBottomMargin)
        gridView.layoutParams = layoutParams
        gridView.bindFilters(
                list,
                object : FilterListMenuGridView.FilterItemSelectListener {
                    override fun onItemSelected(filter: FilterV3?) {

                        // Picking another top-level filter refreshes the controller, drops the old
                        // child grids and their choices, then builds the grids of the new filter.
                        controller?.refresh()
                        clearGrids(false) //切换前一级导航的筛选

                        filter?.run { addFilter(this) }
                    }
                }
        )
        gridView.setSelectedPosition(0)
        addView(gridView, layoutParams)
        val filter = list?.getOrNull(0)
        filter?.run {
            addFilter(this)
        }
        return gridView
    }

    private fun initLayout(context: Context, attrs: AttributeSet?) {
        orientation = VERTICAL
    }

    /**
     * Registering as a selection listener routes onPositionSelected here.
     */
    override fun setController(controller: FilterController?) {
        this.controller = controller
        this.controller?.addSelectionListener(this)
    }

    /**
     * Called by a grid on selection; replaces any earlier choice for the same key.
     */
    override fun onItemChosen(key: String?, value: String?, desc: String?, filterName: String?) {
        filterDescs.put(key, FilterDesc(key, value, desc, filterName))
    }


    override fun onPositionSelected(position: Int) {
        // Only position 0 pushes the recorded choices; other positions are ignored here.
        if (position == 0) {
            TvLogHelper.debug("FilterListLayout", "invoke filter action()")
            notifyFilterDescs()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            // Key codes pass through the system key mapper first, so remapped remote keys still
            // count as up/down.
            val keyCode = SystemConfig.getKeyMapper().getKeyCode(event)
            if (event.action == KeyEvent.ACTION_DOWN) {
                val focused = focusedChild
                val tag = focused?.tag
                // A focused child whose tag is not in gridList gives -1, and the event gets the
                // default handling.
                val index = gridList.indexOf(tag)
                if (index >= 0) {
                    var selectedIndex = -1
                    var dispatchEvent = false
                    when (keyCode) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            selectedIndex = index - 1
                            dispatchEvent = true
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            selectedIndex = index + 1
                            dispatchEvent = true
                        }
                        else -> {
                            //NOOP
                        }
                    }
                    // Example: focus on index 2 of ["link","area","year"] with UP moves to "area".
                    // UP on index 0 or DOWN on the last index falls through to super, so focus can
                    // leave the layout.
                    if (selectedIndex >= 0 && selectedIndex < gridList.size && dispatchEvent) {
                        val view = findViewWithTag<View>(gridList[selectedIndex])
                        if (view != null) {
                            return view.requestFocus()
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * 焦点所在的FilterView相邻位置是否有FilterView
     */
    fun hasFocusNeighbor(focus: Int): Boolean {
        // With no focused child the answer is whether any child exists. UP is true unless the
        // focused grid is first, and any other direction is true unless it is last; an unlisted
        // tag (-1) gives true both ways.
        val focused = focusedChild ?: return childCount > 0
        val tag = focused.tag
        return when (focus) {
            View.FOCUS_UP -> gridList.indexOf(tag) != 0
            else -> gridList.indexOf(tag) != gridList.size - 1
        }
    }


    /**
     * 焦点所在的FilterView相邻位置是否有FilterView
     */
    fun hasOtherGrid(focus: Int): Boolean {
        // Same rule as hasFocusNeighbor.
        val focused = focusedChild ?: return childCount > 0
        val tag = focused.tag
        return when (focus) {
            View.FOCUS_UP -> gridList.indexOf(tag) != 0
            else -> gridList.indexOf(tag) != gridList.size - 1
        }
    }

    /**
     * Focus entering from below (UP) lands on the last grid and entering from above (DOWN) on the
     * first. The result is false with no grids, a missing view, or a sideways direction.
     */
    fun requestEdgeFocus(focus: Int): Boolean {
        return when (focus) {
            View.FOCUS_UP -> {
                if (gridList.isEmpty()) {
                    return false
                }
                findViewWithTag<View>(gridList.last())?.requestFocus() ?: false
            }
            View.FOCUS_DOWN -> {
                if (gridList.isEmpty()) {
                    return false
                }
                findViewWithTag<View>(gridList.first())?.requestFocus() ?: false
            }
            else -> false
        }
    }

    /**
     * Each call starts from an empty layout. Grids are built only for an ok result with non-empty
     * data, so a failed, empty or null result leaves the layout empty.
     */
    fun applyResult(result: ModelResult<List<FilterV3>>?, linkFilter: Boolean) {
        clearGrids(true)

        result?.run {
            if (isOk()) {
                val filtersV3 = data
                if (filtersV3 != null && filtersV3.isNotEmpty()) {
                    if (!linkFilter) {
                        filtersV3.forEach {
                            addGridView(it.type, it.filterName, it.filterValue)
                        }
                        controller?.run {
                            if (getSelectedCount() == 0) {
                                notifyFilterDescs()
                            }
                        }
                    } else {
                        //第一层筛选项，不能加载其他筛选项
                        addLinkGrid(filtersV3)
                    }
                }
            }
        } ?: run {
            clearGrids(true)
        }
    }

    /**
     * Calls filterBy once per recorded key, in HashMap iteration order, which is unspecified;
     * nothing is sent while no controller is set.
     */
    fun notifyFilterDescs() {
        filterDescs.keys.forEach {
            controller?.run {
                filterBy(filterDescs[it]?.key, filterDescs[it]?.value, filterDescs[it]?.desc, filterDescs[it]?.filterName)
            }
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
    }

    /**
     * 清除view缓存
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * 缓存获取view
     */
    fun findViewCached(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

}
