/*
 * Loads the category tree when constructed, drops excluded category types, and then tries to
 * restore a first and second category selection plus extra query params from the intent's JSON
 * extra. If no selection is restored, the model enters the empty state. Selecting a category
 * stores its id, sends panel values to the sensor target, and puts the category-id params only for
 * top-level types. Selection also requests the filter keywords, and their response moves `state`
 * between STATE_EMPTY and STATE_READY. While the state is empty, changes to the category-id keys
 * are not passed on, and filter descriptions build up until the data changes.
 */
package com.renrofen.model

import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.Category
import com.renrofen.cms.bean.FilterV3
import com.renrofen.cms.bean.ModelResult
import com.renrofen.lib.sensor.SensorDataSdk

import java.util.Locale

import kotlinx.coroutines.Job

import org.json.JSONObject

class FilterModel(intent: Intent?, listener: FilterCallback, private var context: Context?)
    : SearchModel<FilterCallback>(listener) {

    /**
     * Starts at -1 so that the first setState to STATE_EMPTY (0) or STATE_READY (1) always counts
     * as a change and notifies the view.
     */
    var state: Int = -1
        private set

    private var firstCategoryId: String? = null
    private var secondCategoryId: String? = null

    /**
     * Set from the `filter` flag on every category selection; while true, selectSecondCategory
     * does not apply extraParams.
     */
    private var restoring = false

    /**
     * Keyed by filter key, so a later setFilter or addFilter for the same key replaces the entry;
     * both collections are cleared in onDataChanged.
     */
    val filterDescs: MutableMap<String, FilterDesc> = mutableMapOf()
    /**
     * Holds every addFilter call in order, duplicates of one key included; setFilter does not
     * touch it.
     */
    val filterDescList: MutableList<FilterDesc> = mutableListOf()

    private var extraParams: JSONObject? = null

    private var filterJob: Job? = null

    /**
     * Mutates and returns the same instance, and a null input returns null. Only top-level entries
     * and their direct children are checked. With SHOW_RACE "1", a top entry of type "12" is
     * dropped, and an entry of type "0" with children of types "1" and "5" keeps only the "5"
     * child.
     */
    private fun removeExcludedCategories(category: Category?): Category? {
        if (category != null) {
            // Category types left out of the filter tree
            val excludeTypes = mutableListOf("1")

            // Type "1" is excluded in every case, and type "12" only when this value equals "1".
            val showRace = BootGuide.getBaseUrl("SHOW_RACE") == "1"
            if (showRace) {
                excludeTypes.add("12")
            }

            category.data = category.data?.mapNotNull {
                val b = !excludeTypes.contains(it.cateType)
                if (b) {
                    it.child = it.child.mapNotNull {
                        if (excludeTypes.contains(it.cateType)) {
                            null
                        } else {
                            it
                        }
                    }
                }
                if (b) {
                    it
                } else {
                    null
                }
            }?.toList()
        } else {
            return null
        }
        return category
    }

    /**
     * 加载分类数据
     */
    private fun innerGetCategoryTree(block: (Category?) -> Unit) {
        // The tree is filtered before the view gets it, and only then is `block` run, so in init
        // the view has the categories before any selection restored from the intent.
        execute({ CmsRequests.getCategoryTreeAsync() }) { value ->
            val data = removeExcludedCategories(value)
            getView()?.onCategory(data)
            block.invoke(data)
        }
    }

    private fun handleIntentFilter(intent: Intent?, category: Category?): Boolean {
        return restoreFromIntent(intent, category)
    }

    /**
     * Returns true once a cateLv1 is found that is not empty and not "NULL", even if that id is
     * not in the tree. Example: {"cateLv1":"A","cateLv2":"B","k":"v"} with A holding child B
     * selects A and then B, sets READY, puts k=v and requests A's filter keys.
     */
    private fun restoreFromIntent(intent: Intent?, category: Category?): Boolean {
        if (intent == null) return false
        try {
            if (!intent.hasExtra("content_child_uuid")) return false

            val param = intent.getStringExtra("content_child_uuid") ?: return false

            val obj = JSONObject(param)
            // getString throws when cateLv1 is absent; the catch below then makes the method
            // return false.
            var firstId: String? = obj.getString("cateLv1")
            if (firstId.isNullOrEmpty()) return false
            if (firstId.uppercase(Locale.getDefault()) == "NULL") return false

            var type = "0"
            var search: String? = null
            var firstCategoryStatus = false
            var firstCategory = category?.data?.find { it.id == firstId }
            // An unknown id falls back to the first top-level category, but firstCategoryStatus
            // stays false, so cateLv2 and the other JSON keys are then ignored.
            if (firstCategory == null) {
                val size = category?.data?.size ?: 0
                if (size > 0) {
                    firstCategory = category?.data?.get(0)
                    firstId = firstCategory?.id
                } else {
                    firstCategory = null
                }
            } else {
                firstCategoryStatus = true
            }

            if (firstCategory != null) {
                type = firstCategory.cateType ?: "0"
                search = firstCategory.searchCondition
                // Passing true sets `restoring` and skips the filter-key request inside
                // selectFirstCategory; the one request is made at the end of this method.
                selectFirstCategory(firstId, type, search, firstCategory.title, true)
            }
            var status = false
            if (obj.has("cateLv2")) {
                if (firstCategoryStatus) {
                    val secondId = obj.getString("cateLv2")
                    if (!secondId.isNullOrEmpty()) {
                        //排除筛选出来的二级分类和一级分类的id一样
                        if (secondId.uppercase(Locale.getDefault()) != "NULL" && secondId != firstId) {
                            val secondCategory = firstCategory?.child?.find { it.id == secondId }
                            if (secondCategory != null) {
                                status = true
                                selectSecondCategory(
                                        secondId,
                                        secondCategory.cateType ?: "0",
                                    secondCategory.title,
                                    true
                                )
                            }
                        }
                    }
                }
            }
            // READY only when cateLv2 matched a child of the first category; every other path sets
            // EMPTY.
            if (status) {
                setState(STATE_READY)
            } else {
                setState(STATE_EMPTY)
            }
            if (firstCategoryStatus) {
                putExtrasExcept(obj, "cateLv1", "cateLv2")
            }
            // With filter=true, a successful non-empty response leaves the state chosen above
            // untouched.
            requestFilterKey(firstId, firstCategory?.cateType ?: "0", true)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return false
    }

    /**
     * The view's filters are cleared first, and the previous job is cancelled so that only the
     * latest category's response reaches the view. An ok empty result or an error sets READY, and
     * ok data without filter=true sets EMPTY. A null result changes no state, but the view still
     * receives it.
     */
    private fun requestFilterKey(firstCategoryId: String?, type: String?, filter: Boolean? = false) {
        getView()?.onFilters(null, false)
        filterJob?.cancel()
        filterJob = execute({ CmsRequests.getFilterKeyWordsV3Async(firstCategoryId) },
                object : ResultCallback<ModelResult<List<FilterV3>>> {
                    override fun onResult(result: ModelResult<List<FilterV3>>?) {
                        result?.also {
                            if (it.isOk) {
                                if (it.data.isNullOrEmpty()) {
                                    setState(STATE_READY)
                                } else if (filter != true) {
                                    setState(STATE_EMPTY)
                                }
                            } else {
                                setState(STATE_READY)
                            }
                        }
                        // The second argument tells the view whether the category type is "14".
                        getView()?.onFilters(result, type == "14")
                    }
                })
    }

    /**
     * A null key is ignored.
     */
    fun setFilter(key: String?, value: String?, desc: String?, filterName: String?) {
        if (key != null) {
            filterDescs[key] = FilterDesc(key, value, desc, filterName)
            setParam(key, value)
        }
    }
    fun addFilter(key: String?, value: String?, desc: String?, filterName: String?) {
        if (key != null) {
            val filterDesc = FilterDesc(key, value, desc, filterName)
            filterDescs[key] = filterDesc
            filterDescList.add(filterDesc)
            setParam(key, value)
        }
    }

    /**
     * Clearing secondCategoryId means a later selectSecondCategory with the previous id is not
     * skipped by its equality check.
     */
    fun resetFirstCategory() {
        applyKeys(FIRST_CATEGORY_ID_KEY)
        secondCategoryId = null
    }

    /**
     * Only these types put the category ids into the params; any other type removes both id
     * params.
     */
    private fun isTopLevelType(type: String?): Boolean {
        return type == "0" || type == "14"
    }

    /**
     * A repeated or empty id returns before any state, sensor value or param is touched. Selecting
     * also resets the sensor's second-level panel values.
     */
    fun selectFirstCategory(categoryId: String?, type: String?, search: String?, title: String?, filter: Boolean? = false) {
        if (firstCategoryId == categoryId) {
            return
        }
        if (categoryId.isNullOrEmpty()) {
            return
        }
        restoring = filter == true
        reset()
        this.firstCategoryId = categoryId
        this.secondCategoryId = null
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("firstLevelPanelID", categoryId)
        sensorTarget?.putValue("firstLevelPanelName", title)
        sensorTarget?.putValue("secondLevelPanelID", "")
        sensorTarget?.putValue("secondLevelPanelName", "筛选")
        trackFilterEvent();

        // A null search or invalid JSON leaves no extraParams.
        extraParams = null
        if (search != null) {
            extraParams = try {
                JSONObject(search)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        if (isTopLevelType(type)) {
            setParam(FIRST_CATEGORY_ID_KEY, firstCategoryId)
        } else {
            removeParam(FIRST_CATEGORY_ID_KEY)
            removeParam(SECOND_CATEGORY_ID_KEY)
        }

        // When called with filter=true, the caller makes the filter-key request itself.
        if (filter != true) {
            requestFilterKey(categoryId, type, filter)
        }

    }

    private fun trackFilterEvent() {
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.trackEvent("filter")
    }

    /**
     * Sets READY at once, even for a type whose id params are removed.
     */
    fun selectSecondCategory(categoryId: String?, type: String?, title: String?, filter: Boolean? = false) {
        if (secondCategoryId == categoryId) {
            return
        }
        if (categoryId.isNullOrEmpty()) {
            return
        }
        restoring = filter == true
        applyKeys(FIRST_CATEGORY_ID_KEY)
        this.secondCategoryId = categoryId
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.putValue("secondLevelPanelID", categoryId)
        sensorTarget?.putValue("secondLevelPanelName",title)
        trackFilterEvent()
        setState(STATE_READY)

        if (isTopLevelType(type)) {
            setParam(SECOND_CATEGORY_ID_KEY, secondCategoryId)
        } else {
            removeParam(FIRST_CATEGORY_ID_KEY)
            removeParam(SECOND_CATEGORY_ID_KEY)
        }

        // extraParams come from the first category's search condition; they are skipped during
        // restoring so that the extras restored from the intent stay in place.
        if (!restoring) {
            extraParams?.let {
                val keys = it.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    setParam(key, it.getString(key))
                }
            }
        }
    }

    /**
     * Returns whether the state changed, and only a change is reported to the view.
     */
    fun setState(newState: Int): Boolean {
        if (state == newState) {
            return false
        }
        state = newState
        getView()?.onPageChanged(newState)
        return true
    }

    /**
     * While EMPTY, changes to the two category-id keys are dropped here, and every other key is
     * passed to super.
     */
    override fun notifyChange(key: String?, value: String?) {
        if (key == FIRST_CATEGORY_ID_KEY || key == SECOND_CATEGORY_ID_KEY) {
            if (state == STATE_EMPTY) {
                return
            }
        }
        super.notifyChange(key, value)
    }

    /**
     * The category ids are read from the fields rather than the param store, with an empty string
     * when a category is unset.
     */
    override fun getParam(key: String?): String {
        return when (key) {
            FIRST_CATEGORY_ID_KEY -> this.firstCategoryId ?: ""
            SECOND_CATEGORY_ID_KEY -> this.secondCategoryId ?: ""
            else -> super.getParam(key)
        }
    }

    override fun getQueryParams(): MutableMap<String, String> {
        return super.getQueryParams()
    }

    /**
     * Each JSON key not listed in `key` becomes a param, with its value read through getString.
     */
    private fun putExtrasExcept(obj: JSONObject, vararg key: String) {
        val it = obj.keys()
        while (it.hasNext()) {
            val k = it.next()
            if (!key.contains(k)) {
                setParam(k, obj.getString(k))
            }
        }
    }

    /**
     * The filter descriptions are cleared only after super has handled the change.
     */
    override fun onDataChanged() {
        super.onDataChanged()
        filterDescs.clear()
        filterDescList.clear()
    }

    @Keep
    data class FilterDesc(val key: String?, val value: String?, val desc: String?, var filterName: String? = "")

    companion object {
        const val TAG = "filterModel"

        const val FIRST_CATEGORY_ID_KEY = "firstCategoryId"
        const val SECOND_CATEGORY_ID_KEY = "secondCategoryId"

        const val STATE_EMPTY = 0
        const val STATE_READY = 1
    }

    /**
     * If the intent gives no usable cateLv1, the model ends in STATE_EMPTY once the category tree
     * arrives.
     */
    init {
        innerGetCategoryTree { categoryItem ->
            val result = handleIntentFilter(intent, categoryItem)
            if (!result) {
                setState(STATE_EMPTY)
            }
        }
        // Called right after the category request is started.
        setPageSize(40)
    }
}
