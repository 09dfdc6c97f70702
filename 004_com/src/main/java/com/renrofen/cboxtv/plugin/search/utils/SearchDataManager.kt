/*
 * Keeps the search history as a list of SearchHistoryItem wrappers, loaded from SearchSpUtil when
 * the singleton is created and written back as JSON after each add or clear. Callers pass raw
 * result beans. getItemType, getContentId, getContentType and getTitle dispatch on the same six
 * bean classes, and addSearchHistory stores each bean serialized together with its type code.
 * getShowSearchHistoryList returns the unwrapped beans newest first, while getRecommendList and
 * isSameContent handle suggestion containers and list comparison.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.text.TextUtils
import com.renrofen.cboxtv.plugin.search.bean.SearchHistoryItem
import com.renrofen.cms.bean.AutoBlock
import com.renrofen.cms.bean.AutoSuggest
import com.renrofen.cms.bean.Program
import com.renrofen.cms.bean.Row
import com.renrofen.cms.bean.SensorAutoData
import com.renrofen.cms.bean.SensorAutoShortData
import com.renrofen.cms.bean.ShortData
import com.renrofen.cms.bean.SubContent
import com.renrofen.gson.reflect.TypeToken
import com.renrofen.utils.JsonUtil

class SearchDataManager private constructor() {
    companion object {
        private const val MAX_SEARCH_HISTORY_COUNT = 6

        @get:JvmName("instanceValue")
        val instance: SearchDataManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SearchDataManager()
        }

        @JvmStatic
        fun getInstance(): SearchDataManager = instance
    }

    /**
     * This may be null when nothing usable was stored; addSearchHistory replaces a null or empty
     * list with a fresh one before using it.
     */
    private var mHistoryList: MutableList<SearchHistoryItem>? = getSearchHistoryList()


    private fun getSearchHistoryItemList(list: List<SearchHistoryItem>): MutableList<Any> {
        if (list.isEmpty()) return arrayListOf()
        val resultList = arrayListOf<Any>()
        val size = list.size
        for (i in 0 until size) {
            val searchHistoryItem = list[i]
            val data = searchHistoryItem.getData()
            // Entries whose getData returns null are skipped, so the result can be shorter than
            // the stored history.
            data ?: continue
            resultList.add(data)
        }
        return resultList
    }

    private fun getSearchHistoryList(): MutableList<SearchHistoryItem>? {
        return JsonUtil.fromJsonType<MutableList<SearchHistoryItem>>(
            SearchSpUtil.getSearchHistory(),
            object : TypeToken<List<SearchHistoryItem>>() {}.type
        )
    }

    //去掉重复的item
    private fun removeRepeatItem(list: MutableList<SearchHistoryItem>?, searchHistoryItem: Any) {
        if (list == null || list.isEmpty()) {
            return
        }
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Matching is by content id only, so an incoming bean with an empty id removes every
            // stored entry whose id is also empty.
            if (TextUtils.equals(getContentId(searchHistoryItem), getContentId(item.getData()))) {
                iterator.remove()
            }
        }
    }

    fun addSearchHistory(itemData:Any) {
        val type = getItemType(itemData)
        // Beans of any class outside the six handled ones are not recorded at all.
        type ?: return
        val itemType = type
        if (mHistoryList.isNullOrEmpty()) {
            mHistoryList = mutableListOf()
        }
        //去掉重复的
        removeRepeatItem(mHistoryList,itemData)
        //最多六条
        if (mHistoryList?.size == MAX_SEARCH_HISTORY_COUNT) {
            mHistoryList?.removeAt(0)
        }
        mHistoryList?.add(SearchHistoryItem().apply {
            this.itemType = itemType
            this.item = JsonUtil.toJson(itemData)
        })

        // The whole list is rewritten after each add, so the stored JSON mirrors mHistoryList.
        SearchSpUtil.saveSearchHistory(JsonUtil.toJson(mHistoryList) ?: "")
    }

    fun clearSearchHistory() {
        mHistoryList?.clear()
        SearchSpUtil.saveSearchHistory("")
    }

    fun getContentId(item: Any?): String {
        return when (item) {
            is AutoSuggest.DataBean -> item.contentId
            is Row -> item.contentId?:""
            is SensorAutoData.DataBean -> item.contentId
            is ShortData -> item.contentId
            is Program -> item.contentId?:""
            is SubContent -> item.contentID?:""
            else -> ""
        }
    }

    fun getContentType(item: Any): String {
        return when (item) {
            is AutoSuggest.DataBean -> item.contentType
            is Row -> item.contentType?:""
            is SensorAutoData.DataBean -> item.contentType
            is ShortData -> item.contentType
            is Program -> item.contentType?:""
            is SubContent -> item.contentType?:""
            else -> ""
        }
    }

    fun getItemType(item: Any):Int? {
        return when (item) {
            is AutoSuggest.DataBean -> 1
            is Row -> 4
            is SensorAutoData.DataBean -> 3
            is ShortData -> 5
            is Program -> 2
            is SubContent -> 6
            else -> null
        }
    }

    /**
     * Flattens the item list of an AutoSuggest, AutoBlock, SensorAutoData or SensorAutoShortData
     * into one list; null, other types or empty inner lists give an empty list.
     */
    fun getRecommendList(data: Any?): MutableList<Any> {
        val list = arrayListOf<Any>()
        if (data is AutoSuggest ) {
            data.data?.let {
                if (it.isNullOrEmpty()){
                    return@let
                }
                it.forEach {
                    list.add(it)
                }
            }
        }else if (data is AutoBlock ) {
            data.rows?.let {
                if (it.isNullOrEmpty()){
                    return@let
                }
                it.forEach {
                    list.add(it)
                }
            }
        }else if (data is SensorAutoData ) {
            data.data?.let {
                if (it.isNullOrEmpty()){
                    return@let
                }
                it.forEach {
                    list.add(it)
                }
            }
        }else if (data is SensorAutoShortData ) {
            data.data?.let {
                if (it.isEmpty()){
                    return@let
                }
                it.forEach {
                    list.add(it)
                }
            }
        }
        return list
    }

    fun getShowSearchHistoryList(): MutableList<Any> {
        // Items are appended oldest first, so reversing puts the latest search at the front; the
        // copy leaves mHistoryList unchanged.
        val reversedList = mHistoryList?.reversed()?.toMutableList()
        return if (reversedList.isNullOrEmpty()) {
            arrayListOf()
        } else getSearchHistoryItemList(reversedList)
    }

    fun getTitle(item: Any): String {
        return when (item) {
            is AutoSuggest.DataBean -> item.title
            is Row -> item.title?:""
            is SensorAutoData.DataBean -> item.title
            is ShortData -> item.title
            is Program -> item.title?:""
            is SubContent -> item.title?:""
            else -> ""
        }
    }

    fun isSameContent(list1: List<Any>?, list2: List<Any>?): Boolean {
        // Null and empty lists count as equal; otherwise the lists match only when their JSON
        // serializations are identical, so order and every serialized field matter.
        if (list1.isNullOrEmpty()){
            return list2.isNullOrEmpty()
        }
        if (list2.isNullOrEmpty()){
            return false
        }
        return TextUtils.equals(JsonUtil.toJson(list1), JsonUtil.toJson(list2))
    }
}
