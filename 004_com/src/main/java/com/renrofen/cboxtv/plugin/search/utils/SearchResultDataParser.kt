/*
 * Builds and maintains the flat row list a search screen displays: tab and ad headers, group
 * titles, result items, filler cells, a load-more row and recommendation items. All state lives in
 * searchList, and each public method edits that one list in place and returns it, so callers
 * always hold the live list. setSearchResultData resets everything and may show the first group
 * nine items at a time, parking the rest in cacheGroup1. addMoreSearchResultData and
 * getCachedGroup1Data later drain that cache at firstGroupEndIndex, and setRecommendData splices
 * recommendations after that point. Those insert positions only hold if the calls come after
 * setSearchResultData.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.bean.ISearchData
import com.renrofen.cms.bean.SearchRecommend
import com.renrofen.cms.bean.SearchResultDataGroup
import com.renrofen.cms.bean.SearchResultDataItem
import com.renrofen.cms.bean.SearchTab
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.Logger2.TvLogHelper
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue

/**
 * 搜索结果数据处理
 */
class SearchResultDataParser {
    /**
     * Each public method returns this one synchronized list object rather than a copy.
     */
    private val searchList by lazy {
        Collections.synchronizedList(ArrayList<ISearchData>())
    }

    /**
     * Single shared load-more row. Identity equality lets indexOf and remove find exactly this
     * instance, and exObj reports whichever group was last assigned to searchGroupData.
     */
    private val loadMoreButton by lazy {
        object : ISearchData {
            override val searchItemType: Int = 4
            override val spanSize: Int = 12
            override val itemId: String = "LOAD_MORE_BUTTON"
            override val exObj: SearchResultDataGroup?
                get() = searchGroupData
            var searchGroupData: SearchResultDataGroup? = null

            override fun equals(other: Any?): Boolean = this === other
        }
    }
    /**
     * Only groups with items or an externalUrl are kept here; findItemIndex and the merge in
     * addMoreSearchResultData search this list.
     */
    val searchResultGroups: MutableList<SearchResultDataGroup> = ArrayList()
    /**
     * First-group items not yet shown, handed out in batches of SEARCH_GROUP1_LOAD_MORE_SIZE.
     */
    private var cacheGroup1 = LinkedBlockingQueue<ISearchData>()
    private var adData: ISearchData? = null
    /**
     * Index in searchList of the last visible first-group item; batches and recommendations are
     * inserted right after it, and it stays 0 when no first group was laid out.
     */
    private var firstGroupEndIndex = 0
    private var group1HasMore = false
    var hasRecommend = false //是否有推荐
        private set

    /**
     * Ad rows are type 3 and span the full 12 columns.
     */
    private fun newAd(adItem: AdBeanV2.AdspacesItem): ISearchData {
        return object : ISearchData {
            override val searchItemType: Int = 3
            override val spanSize: Int = 12
            override val itemId: String? = adItem.mid
            override val exObj: AdBeanV2.AdspacesItem = adItem

            override fun equals(other: Any?): Boolean = this === other
        }
    }

    /**
     * Hidden type 5 cell of span 4, so three of them fill one 12-span row; used only as padding
     * before short videos.
     */
    private fun newEmptyLongVideo(): ISearchData {
        return object : ISearchData {
            override val searchItemType: Int = 5
            override val spanSize: Int = 4
            override val itemId: String = System.currentTimeMillis().toString()

            override fun getVisible(): Int {
                return View.GONE
            }

            override fun equals(other: Any?): Boolean = this === other

        }
    }

    /**
     * Title row of type 2 carrying the group or recommendation heading.
     */
    private fun newTitle(title: String): ISearchData {
        return object : ISearchData {
            override val searchItemType: Int = 2
            override val spanSize: Int = 12
            override val itemId: String = title
            val title: String = title

            override fun equals(other: Any?): Boolean = this === other
        }
    }

    /**
     * 长短视频分类处理数据
     */
    private fun splitLongAndShortVideo(group: SearchResultDataGroup): List<ISearchData> {
        // Returns a copy of the group's items, padded so short videos start on a new row of three.
        val data = group.data
        if (data.isNullOrEmpty()) {
            return emptyList()
        }
        //长短视频分割位置
        var splitIndex = -1
        val list = ArrayList<ISearchData>()
        list.addAll(data)
        // Stops at the first short video; it counts as a split only when a long video comes before
        // it, so a group starting with short videos, or having none, is returned unpadded.
        for (i in 0 until data.size) {
            if (data[i].isShorVideo) {
                if (i > 0 && !data[i - 1].isShorVideo) {
                    splitIndex = i
                }
                break
            }
        }
        if (splitIndex <= 0) {
            return list
        }
        //需要在长短视频之间添加空白对象，以补满一行
        val bufferSize = splitIndex % 3
        if (bufferSize > 0) {
            val newList = ArrayList<ISearchData>()
            for (i in 0 until 3 - bufferSize) {
                newList.add(newEmptyLongVideo())
            }
            list.addAll(splitIndex, newList)
        }
        return list
    }

    private var hasUploadRecommend = false

    private val TAG = "SearchResultDataParser"

    private val SEARCH_GROUP1_LOAD_MORE_SIZE = 9

    /**
     * 处理搜索数据
     */
    fun setSearchResultData(data: List<SearchResultDataGroup>?): List<ISearchData> {
        // Only leading rows of type 1 or type 3 (ad) among the first two survive a new result set;
        // scanning stops at the first other type.
        val usedList = ArrayList<ISearchData>()
        for (iSearchData in searchList.take(2)) {
            if (iSearchData?.searchItemType == 1 || iSearchData?.searchItemType == 3) {
                usedList.add(iSearchData)
            } else {
                break
            }
        }
        searchList.clear()
        //保留前两条中的标签和广告数据
        searchList.addAll(usedList)

        cacheGroup1.clear()
        searchResultGroups.clear()
        moreVideoGroupList.clear()
        firstGroupEndIndex = 0
        group1HasMore = false
        hasRecommend = false
        data?.forEach {
            if (!it.data.isNullOrEmpty() || !it.externalUrl.isNullOrEmpty()) {
                searchResultGroups.add(it)
            }
        }

        // Groups without items are skipped here, although groups with only an externalUrl were
        // kept in searchResultGroups above.
        data?.forEachIndexed { index, searchResultDataGroup ->
            val items = searchResultDataGroup.data
            if (items.isNullOrEmpty()) {
                return@forEachIndexed
            }
            val title = searchResultDataGroup.title
            if (!title.isNullOrEmpty()) {
                searchList.add(newTitle(title))
            }
            // Only data[0] gets first-group handling; if it has no items, no group does and
            // firstGroupEndIndex stays 0.
            val isGroupType1 = index == 0
            if (isGroupType1) {
                // Paging needs more than nine items and at least one other kept group. Example: 20
                // items show 9, cache 11 and append the load-more row. The early return also skips
                // moreVideoGroupList for this group.
                if (items.size > SEARCH_GROUP1_LOAD_MORE_SIZE && searchResultGroups.size > 1) {
                    group1HasMore = true
                    cacheGroup1.addAll(items)
                    cacheGroup1.drainTo(searchList, SEARCH_GROUP1_LOAD_MORE_SIZE)
                    // Taken before the button is appended, so it points at the ninth item, not the
                    // button.
                    firstGroupEndIndex = searchList.size - 1
                    loadMoreButton.searchGroupData = searchResultDataGroup
                    searchList.add(loadMoreButton)
                    return@forEachIndexed
                } else {
                    searchList.addAll(splitLongAndShortVideo(searchResultDataGroup))
                    firstGroupEndIndex = searchList.size - 1
                }
            } else {
                searchList.addAll(splitLongAndShortVideo(searchResultDataGroup))
            }

            // Items of groupType "2" groups are also collected into moreVideoGroupList.
            if (TextUtils.equals("2", searchResultDataGroup.groupType)) {
                moreVideoGroupList.addAll(items)
            }
        }
        return searchList
    }

    /**
     * Only stores the ad row; it is placed in the list later by setSearchTabData or
     * emptyDataButAd.
     */
    fun setAdData(adItem: AdBeanV2.AdspacesItem?): List<ISearchData> {
        adItem?.let {
            adData = newAd(it)
        }
        return searchList
    }

    var moreVideoGroupList: MutableList<SearchResultDataItem> = ArrayList()

    /**
     * 设置推荐数据
     */
    fun setRecommendData(data: SearchRecommend?): List<ISearchData> {
        // Re-arms uploadSensorsRecommendItemShow so each new recommendation set is reported once.
        hasUploadRecommend = false
        // Inserts go after the load-more row if it is present at a positive index, otherwise after
        // the first group's last visible item.
        val loadMoreIndex = searchList.indexOf(loadMoreButton)
        var index = loadMoreIndex
        if (index <= 0) {
            index = firstGroupEndIndex
        }
        if (data?.data.isNullOrEmpty()) {
            // Without recommendations, a trailing load-more row means nothing follows the first
            // group. The row is dropped, externalUrl groups are removed, and every cached item is
            // appended at once.
            if (searchList.lastOrNull() == loadMoreButton) {
                searchList.remove(loadMoreButton)
                searchResultGroups.removeAll {
                    !it.externalUrl.isNullOrEmpty()
                }
                val groupList = ArrayList<ISearchData>()
                cacheGroup1.drainTo(groupList)
                searchList.addAll(groupList)
            }

        } else {
            recommendDataGroup = data?.data
            // Puts the load-more row back after the first group if it was removed but that group
            // still has more items.
            if (loadMoreIndex < 0 && group1HasMore && searchList.size > index) {
                searchList.add(index + 1, loadMoreButton)
                index += 1
            }
            data?.title?.apply {
                if (isNotEmpty()) {
                    searchList.add(index + 1, newTitle(this))
                    index += 1
                }
            }
            searchList.addAll(index + 1, data?.data!!)
        }
        // Set even when the recommendation data was empty.
        hasRecommend = true
        return searchList
    }

    private var recommendDataGroup: List<SearchResultDataItem>? = null

    /**
     * Position within the latest recommendation list, or -1 if none was set or the item is absent.
     */
    fun indexOfRecommendDataItem(searchRecommendDataItem: SearchResultDataItem): Int {
        return recommendDataGroup?.indexOf(searchRecommendDataItem) ?: -1
    }

    fun addMoreSearchResultData(data: SearchResultDataGroup?): List<ISearchData> {
        if (data != null && !data.data.isNullOrEmpty()) {
            val items = data.data!!
            // A groupType "1" page with other groups present goes through the cache. Example: 11
            // cached plus a 20-item page gives 31; nine are inserted after firstGroupEndIndex and
            // 22 remain.
            if (data.groupType == "1" && searchResultGroups.size > 1) {
                cacheGroup1.addAll(items)
                TvLogHelper.debug(TAG, "addMoreSearchResultData cacheGroup1 size: ${cacheGroup1.size}")
                val list = ArrayList<ISearchData>()
                cacheGroup1.drainTo(list, SEARCH_GROUP1_LOAD_MORE_SIZE)
                TvLogHelper.debug(TAG, "addMoreSearchResultData cacheGroup1 remain size: ${cacheGroup1.size}")
                searchList.addAll(firstGroupEndIndex + 1, list)
                firstGroupEndIndex += list.size
                loadMoreButton.searchGroupData = data
            } else {
                // Any other page is appended at the end and also collected into
                // moreVideoGroupList.
                searchList.addAll(splitLongAndShortVideo(data))
                moreVideoGroupList.addAll(items)
            }
            //合并相同类型的分组数据
            val sameDataGroupIndex = searchResultGroups.indexOfFirst { it.groupType == data.groupType }
            if (sameDataGroupIndex >= 0) {
                data.appendToHead(searchResultGroups.getOrNull(sameDataGroupIndex))
                searchResultGroups[sameDataGroupIndex] = data
            } else {
                searchResultGroups.add(data)
            }
        }
        // The load-more row goes away only when the first group's last page has arrived and
        // nothing is left in the cache.
        if (data != null && data.groupType == "1" && data.page == data.totalPage && cacheGroup1.isEmpty()) {
            searchList.remove(loadMoreButton)
            group1HasMore = false
        }
        return searchList
    }

    /**
     * 设置外链标签头部数据，替换原数据
     */
    fun setSearchTabData(data: SearchTab?): List<ISearchData> {
        // Replaces the whole list. The ad row comes before the tab when the tab's person has a
        // contentId, and after it otherwise.
        searchList.clear()
        if (data != null) {
            if (data.person?.contentId.isNullOrEmpty()) {
                searchList.add(data)
                adData?.let {
                    searchList.add(it)
                }
            } else {
                adData?.let {
                    searchList.add(it)
                }
                searchList.add(data)
            }
        }
        return searchList
    }

    /**
     * Leaves only the stored ad row in the list.
     */
    fun emptyDataButAd(): List<ISearchData> {
        searchList.clear()
        searchList.add(adData)
        return searchList
    }

    /**
     * 获取item在其分组数据中的位置（从1开始）
     */
    fun findItemIndex(data: ISearchData): Int? {
        // Returns the 1-based position inside the first kept group containing an equal item, or
        // null if none does.
        for (group in searchResultGroups) {
            val index = group.data?.indexOfFirst {
                it == data
            }
            if (index != null && index >= 0) {
                return index + 1
            }
        }
        return null
    }

    /**
     * Short videos among the currently shown rows only; cached first-group items are not included.
     */
    fun getSearchShortList(): List<ISearchData> {
        val shortList = ArrayList<ISearchData>()
        searchList.forEach {
            if (it is SearchResultDataItem && it.isShorVideo) {
                shortList.add(it)
            }
        }
        return shortList
    }

    /**
     * 获取缓存的group1数据（除开第一组后面的缓存数据）
     */
    fun getCachedGroup1Data(): List<ISearchData>? {
        // Treated as not the last page when there is no first group.
        val group1 = searchResultGroups.getOrNull(0)
        val isGroup1LastPage = group1?.let {
            it.page == it.totalPage
        } ?: false

        TvLogHelper.debug(TAG, "getCachedGroup1Data cacheGroup1 size: ${cacheGroup1.size}, isGroup1LastPage: $isGroup1LastPage")
        // Returns null when fewer than nine items are cached and more pages exist, so the caller
        // must load more. Example: five cached on the last page are all inserted and the load-more
        // row is removed.
        if (cacheGroup1.size >= SEARCH_GROUP1_LOAD_MORE_SIZE || isGroup1LastPage) {
            val list = ArrayList<ISearchData>()
            cacheGroup1.drainTo(list, SEARCH_GROUP1_LOAD_MORE_SIZE)
            TvLogHelper.debug(TAG, "getCachedGroup1Data cacheGroup1 remain size: ${cacheGroup1.size}")
            searchList.addAll(firstGroupEndIndex + 1, list)
            firstGroupEndIndex += list.size

            if (isGroup1LastPage && cacheGroup1.isEmpty()) {
                searchList.remove(loadMoreButton)
                group1HasMore = false
            }
            return searchList
        }
        return null
    }

    /**
     * 上报推荐item show的神策数据（若从未上报过）
     */
    fun uploadSensorsRecommendItemShow(context: Context) {
        // Reports at most once until setRecommendData resets the flag.
        if (hasUploadRecommend) {
            return
        }
        hasUploadRecommend = true

        recommendDataGroup?.let { recommendList ->
            val item = searchList.firstOrNull {
                it is SearchResultDataItem
            } as SearchResultDataItem?

            SensorDataSdk.getSensorTarget(context)?.run {
                putValue("original_substanceid", item?.contentId ?: "")
                putValue("original_contentType", item?.contentType ?: "")
                putValue("original_substancename", item?.title ?: "")
                putValue("original_firstLevelProgramType", item?.videoType ?: "")
            }
            recommendList.forEachIndexed { index, searchItem ->
                SearchSensorUtil.uploadSearchResultRecommendItemShowOrItemClick(context, searchItem.toSubContent(), index)
            }
        }
    }
}
