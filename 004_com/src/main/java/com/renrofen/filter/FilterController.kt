/*
 * Sits between one FilterModel and the filter views. Views register listeners or setters here,
 * user choices are forwarded to the model, and the model reports back through the SearchCallback
 * and FilterCallback overrides, which fan results out to the registered listeners. Category lists
 * are routed by each view's tag, and the first-level list is cached so that views registering
 * later still receive it. Model-backed calls do nothing until init creates the model, and again
 * after reset drops it along with all listeners. A loading flag, set by markLoading and cleared by
 * a non-null filter result, lets the activity hold focus during loads.
 */
package com.renrofen.filter

import android.content.Context
import android.content.Intent
import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.CategoryNode
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.SubContent
import com.renrofen.filter.callbacks.CategoryListener
import com.renrofen.filter.callbacks.CategoryView
import com.renrofen.filter.callbacks.FilterDataView
import com.renrofen.filter.callbacks.FilterPanel
import com.renrofen.filter.callbacks.FilterResultListener
import com.renrofen.filter.callbacks.IndexSelectListener
import com.renrofen.filter.callbacks.KeyedFilterItem
import com.renrofen.filter.callbacks.PageSelectListener
import com.renrofen.filter.callbacks.SubContentCallback
import com.renrofen.model.FilterCallback
import com.renrofen.model.FilterModel
import com.renrofen.model.SearchCallback
import org.json.JSONObject
import java.util.LinkedList

class FilterController : SearchCallback, FilterCallback {

    private var category: Category? = null
    private var filterModel: FilterModel? = null
    /**
     * Each view declares a tag. "firstCategoryId" views get top-level categories from onCategory,
     * "secondCategoryId" views get lists from updateSecondaryCategories, and views with other tags
     * get neither.
     */
    private val categoryListeners = LinkedList<CategoryView>()
    private val jsonListeners = LinkedList<KeyedFilterItem>()
    private val visibilityListeners = LinkedList<PageSelectListener>()
    private var resultListener: FilterResultListener? = null
    private var searchListener: CategoryListener? = null
    private var selectListener: FilterDataView? = null
    private var categoryNode: CategoryNode? = null
    private var subContentListener: SubContentCallback? = null
    /**
     * Set only by markLoading and cleared only by a non-null onFilters result.
     */
    private var loading: Boolean = false

    private var loadingListener: FilterPanel? = null

    /**
     * Stores the node for applySearchCondition, selects it as the model's first category and then
     * notifies the search listener. A null node is passed through as nulls.
     */
    fun setCategoryNode(node: CategoryNode?) {
        categoryNode = node

        filterModel?.selectFirstCategory(node?.id, node?.cateType,
                node?.searchCondition, node?.title)
        searchListener?.onCategoryClick(node)
    }

    /**
     * 按节点选择二级分类
     */
    fun updateNodeFilter(node: CategoryNode?) {
        filterModel?.selectSecondCategory(node?.id, node?.cateType, node?.title)
    }

    /**
     * A first-level view registered after onCategory has already run is shown the cached data at
     * once, so registration order relative to the model callback does not matter.
     */
    fun addCategoryListener(b: CategoryView?) {
        b?.let {
            categoryListeners.add(b)
            if (b.getCategoryTag() == "firstCategoryId") {
                category?.run {
                    b.showCategories(data)
                }
            }
        }
    }

    fun setResultListener(d: FilterResultListener?) {
        resultListener = d
    }

    fun setLoadingListener(listener: FilterPanel) {
        loadingListener = listener
    }

    fun setFilterIndex(i: Int) {
        filterModel?.setState(i)
    }

    /**
     * Re-selects the stored node. Unless its cateType is "0", it then reads searchCondition as a
     * JSON object and stores each key/value pair as a model param: {"a":"1","b":"2"} yields
     * putSearchCondition("a","1") and putSearchCondition("b","2"). A parse error is printed and
     * ends the loop, and the params stored so far stay in place.
     */
    fun applySearchCondition() {
        categoryNode?.run {
            setCategoryNode(this)

            if (cateType != "0") {
                if (searchCondition != null) {
                    try {
                        val jsonObject = JSONObject(searchCondition)
                        val ks = jsonObject.keys()
                        ks?.let {
                            while (it.hasNext()) {
                                val k = it.next()
                                putSearchCondition(k, jsonObject.getString(k))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun setSearchListener(g: CategoryListener?) {
        searchListener = g
    }

    fun addJsonListener(j: KeyedFilterItem?) {
        j?.run {
            jsonListeners.add(j)
        }
    }

    fun markLoading() {
        loading = true
    }

    fun setSubContentListener(d: SubContentCallback?) {
        subContentListener = d
    }

    /**
     * Forwards a position to every page listener; this is how the activity switches between the
     * filter and result views.
     */
    fun notifyFilterChanged(position :Int) {
        for (o in visibilityListeners) {
            o.onPageSelected(position)
        }
    }

    override fun onReset() {
        subContentListener?.onRequestStart()
    }

    /**
     * Called by the model; forwards the position to each index listener in registration order.
     */
    override fun onPageChanged(position: Int) {
        for (listener in selectionListeners) {
            listener.onPositionSelected(position)
        }
    }

    /**
     * A null result leaves the loading flag set but is still passed on, so the result listener
     * must accept null.
     */
    override fun onFilters(result: ModelResult<List<FilterV3>>?, loadMore: Boolean) {
        if (result != null) {
            loading = false
        }

        resultListener?.onFilterResult(result, loadMore)
    }

    override fun onFinished() {
        loadingListener?.showPanel()
    }

    override fun onSuccess(result: ModelResult<List<SubContent>>?) {
        subContentListener?.onSubContentLoaded(result)
    }

    override fun onLoading() {
        loadingListener?.hidePanel()
    }

    /**
     * Caches the category for addCategoryListener before handing its data to the first-level
     * views.
     */
    override fun onCategory(b: Category?) {
        category = b
        for (b2 in categoryListeners) {
            if (b2.getCategoryTag() == "firstCategoryId") {
                b2.showCategories(b?.data)
            }
        }
    }

    /**
     * Every listener whose key matches receives the value, so several items can react to one key.
     */
    override fun onParamChanged(key: String?, value: String?) {
        for (j in jsonListeners) {
            if (j.matchesKey(key)) {
                j.onKeyChanged(value)
            }
        }
    }

    /**
     * Declared here but initialised with the other fields at construction, so it exists before
     * onPageChanged can run.
     */
    private val selectionListeners = mutableListOf<IndexSelectListener>()
    fun addSelectionListener(listener: IndexSelectListener) {
        selectionListeners.add(listener)
    }

    fun setOnSelectListener(listener: FilterDataView?) {
        selectListener = listener
    }

    override fun onError(msg: String?, code: String?) {
        //ignored
    }

    fun addVisibilityListener(listener: PageSelectListener) {
        visibilityListeners.add(listener)
    }

    fun updateSecondaryCategories(list: List<CategoryNode>?) {
        for (b in categoryListeners) {
            if (b.getCategoryTag() == "secondCategoryId") {
                b.showCategories(list)
            }
        }
    }

    /**
     * Returns the model's state, or 0 when there is no model; the activity shows its summary only
     * when this is 0.
     */
    fun getSelectedCount(): Int {
        return filterModel?.state ?: 0
    }

    /**
     * 获取筛选子项集合
     */
    fun getFilterMap(): Map<String, FilterModel.FilterDesc?>? {
        return filterModel?.filterDescs
    }

    /**
     * 获取筛选子项列表
     */
    fun getFilterList(): List<FilterModel.FilterDesc?>? {
        return filterModel?.filterDescList
    }

    fun getSelectListener(): FilterDataView? {
        return selectListener
    }

    /**
     * 根据key查找筛选参数
     */
    fun getFilterValue(s: String?): String {
        // Returns an empty string when there is no model or when getParam gives null for the key.
        return filterModel?.getParam(s) ?: ""
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * Creates the model with this controller as both its search callback and its view, then writes
     * the model's own state back through setState. Calling it again replaces the model without
     * clearing listeners.
     */
    fun init(intent: Intent?, context: Context?) {
        filterModel = FilterModel(intent, this, context)
        filterModel?.setView(this)
        setFilterIndex(filterModel?.state ?: 0)

    }

    // 添加筛选 参数
    fun putSearchCondition(k: String?, value: String?) {
        filterModel?.setParam(k, value)
    }

    fun filterBy(key: String?, text: String?, tag: String?, callerHint: String?) {
        filterModel?.setFilter(key, text, tag, callerHint)
    }

    fun filterByCategory(key: String?, text: String?, tag: String?, callerHint: String?) {
        filterModel?.addFilter(key, text, tag, callerHint)
    }

    /**
     * Afterwards the controller works again only after init and fresh registrations. The loading
     * flag and the stored category node are kept.
     */
    fun reset() {
        filterModel = null
        category = null
        jsonListeners.clear()
        subContentListener = null
        resultListener = null
        selectionListeners.clear()
        searchListener = null
        categoryListeners.clear()
        visibilityListeners.clear()
        selectListener = null
        loadingListener = null
    }

    /**
     * Asks the model to move to the page and returns its answer, or false when no model exists.
     */
    fun hasFilter(position: Int): Boolean {
        return filterModel?.setPage(position) ?: false
    }

    fun refresh() {
        filterModel?.resetFirstCategory()
    }
}
