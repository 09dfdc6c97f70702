/*
 * Shows the category nodes of one filter level as a vertical Leanback list and pushes the chosen
 * node into a FilterController, with the level picked by the filter_tag attribute. Construction
 * reads the item layout and tag, then builds an ArrayObjectAdapter over a MenuItemPresenter.
 * setController registers the view as category listener, as selection listener on the second
 * level, and as key listener for its tag. Focused selection goes through dispatchSelection, which
 * marks the presenter, redraws rows and reaches run() after a 300 ms debounce. Incoming category
 * lists are applied on a later post and reselect the controller's stored value.
 */
package com.renrofen.filter.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.filter.FilterController
import com.renrofen.filter.callbacks.CategoryView
import com.renrofen.filter.callbacks.FilterControllerAware
import com.renrofen.filter.callbacks.IndexSelectListener
import com.renrofen.filter.callbacks.KeyedFilterItem
import com.renrofen.filter.presenter.MenuItemPresenter
import com.renrofen.filter.presenter.MenuItemPresenter.ItemIndexProvider
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.widget.LeanVerticalGridView
import com.renrofen.log.Logger2.TvLogHelper
import org.json.JSONObject
import tv.newtv.plugin.mainpage.R

class FilterListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LeanVerticalGridView(context, attrs, defStyleAttr)
, CategoryView
, FilterControllerAware, IndexSelectListener, Runnable
, ItemIndexProvider {

    // Set from filter_tag; "firstCategoryId" and "secondCategoryId" get special routing, and any
    // other value is used as a search-condition key.
    private var categoryTag: String? = null
    // Id of the last dispatched node, or of the key pushed in by TagChangeListener; position 0 in
    // onPositionSelected resets it to null.
    private var selectedCategoryId: String? = null
    private var controller: FilterController? = null
    var mArrayObjectAdapter: ArrayObjectAdapter? = null
    private var menuPresenter: MenuItemPresenter? = null

    init {
        initialize(context, attrs)
    }

    override fun setController(controller: FilterController?) {
        this.controller = controller
        controller?.addCategoryListener(this)
        // Only the second-level list receives onPositionSelected callbacks.
        if (categoryTag == "secondCategoryId") {
            controller?.addSelectionListener(this)
        }

        // filter_tag must be set in the layout, because the cast throws on a null tag.
        this.controller?.addJsonListener(TagChangeListener(categoryTag as String))
    }

    override fun getCategoryTag(): String? {
        return categoryTag
    }

    // Compares every item's id with selectedCategoryId and selects each match in both the grid and
    // the presenter. With duplicate ids the last match wins. Each item must be a CategoryNode, or
    // the cast throws.
    private fun selectCurrentCategory() {
        val data = mArrayObjectAdapter ?: return
        val items = data.unmodifiableList<Any>()
        for (i in items.indices) {
            val item = data[i] as CategoryNode
            if (item.id == selectedCategoryId) {
                setSelectedPosition(i)
                menuPresenter?.selectPosition(i)

                post { refreshAllRows() }
            }
        }
    }

    private fun refreshAllRows() {
        val data = mArrayObjectAdapter ?: return
        // Every row is redrawn; with 5 items, positions 0 to 4 are notified.
        data.notifyArrayItemRangeChanged(0, data.size())
    }

    // Only position 0 has an effect: it cancels any pending debounced dispatch, reports an empty
    // second-level panel, and clears the selected id and the presenter highlight.
    override fun onPositionSelected(position: Int) {
        if (position == 0) {
            removeCallbacks(this)

            SensorDataSdk.getSensorTarget(context)?.apply {
                putValue("secondLevelPanelID", "")
                putValue("secondLevelPanelName", "筛选")
            }
            selectedCategoryId = null
            menuPresenter?.selectPosition(-1)

            post { notifyAdapterChanged() }
        }
    }

    // Yields -1 when the adapter was never built or the item is null; otherwise it is the
    // adapter's index for the item.
    override fun getItemIndex(item: Any?): Int {
        val adapter = mArrayObjectAdapter ?: return -1
        return if (item == null) -1 else adapter.indexOf(item)
    }

    // Without a positive filter_item_layout this returns before any adapter exists, so every
    // method that needs mArrayObjectAdapter later returns early.
    private fun initialize(context: Context?, attrs: AttributeSet?) {
        var resId = 0
        val ta = context?.obtainStyledAttributes(attrs, R.styleable.FilterListView)
        ta?.apply {
            resId = getResourceId(R.styleable.FilterListView_filter_item_layout, 0)
            categoryTag = getString(R.styleable.FilterListView_filter_tag)
        }
        ta?.recycle()

        if (resId <= 0) {
            TvLogHelper.error(TAG, "filter_item_layout is not set...")
            return
        }

        addOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                super.onChildViewHolderSelected(parent, child, position, subposition)
                // Only a focused list dispatches here; applyCategories calls
                // dispatchCurrentSelection itself after its setSelectedPosition.
                if (hasFocus()) {
                    if (categoryTag == "firstCategoryId") {
                        // The first level marks loading at once, before the 300 ms debounce delays
                        // the real dispatch.
                        controller?.markLoading()
                    }
                    this@FilterListView.post { dispatchSelection(position) }
                }
            }
        })

        menuPresenter = MenuItemPresenter(resId, this)
        mArrayObjectAdapter = ArrayObjectAdapter(menuPresenter!!)
        val adapter = ItemBridgeAdapter(mArrayObjectAdapter!!)
        setAdapter(adapter)
    }

    private fun refreshAllItems() {
        val adapter = mArrayObjectAdapter
        if (adapter != null) {
            adapter.notifyArrayItemRangeChanged(0, adapter.size())
        }
    }

    override fun showCategories(categories: List<CategoryNode>?) {
        if (categories != null) {
            post { applyCategories(categories) }
        }
    }

    // The old highlight is cleared and the old rows are redrawn before the content is replaced.
    // The controller's stored value then picks the position: for ids [a, b, c] with stored value
    // "b" it is 1, and with no match it is 0.
    private fun applyCategories(categories: List<CategoryNode>) {
        menuPresenter?.clearSelection()
        mArrayObjectAdapter?.notifyArrayItemRangeChanged(0, mArrayObjectAdapter?.size()?:0)
        mArrayObjectAdapter?.clear()
        mArrayObjectAdapter?.addAll(0, categories)
        val f = controller?.getFilterValue(categoryTag)
        if (categoryTag == "secondCategoryId") {
            val c = controller
            // In filter mode the second level keeps no selection
            if (c != null && c.getSelectedCount() == 0) {
                SensorDataSdk.getSensorTarget(context)?.apply {
                    putValue("secondLevelPanelID", "")
                    putValue("secondLevelPanelName", "筛选")
                }
                TvLogHelper.debug(TAG, "filter mode,not dispatch select")
                return
            }
        }
        val c = categories.firstOrNull() { t -> t.id == f }
        val position = if (c != null) categories.indexOf(c) else 0
        setSelectedPosition(position)
        dispatchCurrentSelection()
    }

    private fun notifyAdapterChanged() {
        mArrayObjectAdapter?.apply {
            notifyArrayItemRangeChanged(0, size())
        }
    }

    // Reads the grid's current position, which run() reaches only after the debounce, and hands
    // the node to the controller according to categoryTag.
    private fun dispatchSelectedCategory() {
        val childPosition = selectedPosition
        val data = mArrayObjectAdapter
        if (data == null || childPosition < 0 || childPosition >= data.size()) {
            return
        }
        val item = data[childPosition] ?: return
        if (item !is CategoryNode) {
            return
        }
        selectedCategoryId = item.id
        when (categoryTag) {
            "firstCategoryId" -> {
                controller?.setCategoryNode(item)
            }
            "secondCategoryId" -> {
                controller?.updateNodeFilter(item)
            }
            else -> {
                controller?.putSearchCondition(categoryTag, item.id)
            }
        }
        // Nodes whose cateType is not "0" also add every key of their searchCondition JSON, so
        // {"area":"x"} gives putSearchCondition("area", "x"). A parse failure is printed, and the
        // conditions set before it stay in place.
        if (item.cateType != "0") {
            val jS = item.searchCondition
            if (null != jS) {
                try {
                    val jp = JSONObject(jS)
                    val it = jp.keys()
                    if (null != it) {
                        while (it.hasNext()) {
                            val ks = it.next()
                            controller?.putSearchCondition(ks, jp.getString(ks))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (categoryTag == "firstCategoryId") {
            // Feeds the chosen first-level node's children to the controller so the second level
            // can be filled.
            controller?.updateSecondaryCategories(item.child)
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        // A second-level list re-dispatches its current position each time a child asks for focus.
        if (categoryTag == "secondCategoryId") {
            post { dispatchCurrentSelection() }
        }
    }

    fun dispatchCurrentSelection() {
        dispatchSelection(selectedPosition)
    }

    // Returns without action when the position is outside the adapter, or when the presenter
    // reports that the selection did not change.
    fun dispatchSelection(position: Int) {
        val data = mArrayObjectAdapter
        if (data == null || data.size() == 0 || position < 0 || position >= data.size()) {
            return
        }
        val changed = menuPresenter?.selectPosition(position) ?: false
        if (!changed) {
            return
        }

        post { refreshAllItems() }

        // Debounce: the selected category is dispatched from run()
        removeCallbacks(this)
        // Each new selection cancels the pending one, so moving through rows faster than 300 ms
        // dispatches only the last position.
        postDelayed(this, 300)

    }

    override fun run() {
        dispatchSelectedCategory()
    }

    companion object {
        const val TAG = "FilterListView"
    }

    // Listens to the controller under this list's tag and moves the selection to the pushed id on
    // a later post.
    inner class TagChangeListener : KeyedFilterItem {
        constructor(key: String) : super(key)

        override fun onKeyChanged(key: String?) {
            selectedCategoryId = key
            this@FilterListView.post { selectCurrentCategory() }
        }
    }
}
