/*
 * Contract for rows in a search-results grid. Each item reports an id, a row type and how many
 * grid columns it spans. Visibility defaults to View.VISIBLE and the extra object defaults to
 * null, so implementers override them only when needed. equals is redeclared here, so items are
 * compared through it.
 */
package com.renrofen.cms.bean

import android.view.View

interface ISearchData {
    val itemId: String?

    /**
     * 搜索结果item类型
     */
    val searchItemType: Int

    /**
     *该item占几行
     */
    val spanSize: Int

    /**
     * 是否可见
     */
    fun getVisible(): Int {
        // The default for every item that does not override it.
        return View.VISIBLE
    }

    /**
     * 相关的扩展对象
     */
    val exObj: Any?
        get() = null

    override fun equals(other: Any?): Boolean

    /**
     * Item types 1 to 8, each matched below by a span size.
     */
    companion object {
        /**
         * 搜索结果标签页
         */
        const val SEARCH_ITEM_TYPE_TAB = 1

        /**
         * 搜索结果标题
         */
        const val SEARCH_ITEM_TYPE_TITLE = 2

        /**
         * 搜索结果广告位
         */
        const val SEARCH_ITEM_TYPE_AD = 3

        /**
         * 搜索结果更多
         */
        const val SEARCH_ITEM_TYPE_MORE = 4

        /**
         * 搜索结果长条视频
         */
        const val SEARCH_ITEM_TYPE_LONG_VIDEO = 5

        /**
         * 搜索结果短条视频
         */
        const val SEARCH_ITEM_TYPE_SHORT_VIDEO = 6

        /**
         * 搜索结果外部关联节目
         */
        const val SEARCH_ITEM_TYPE_PERSON = 7

        /**
         * 搜索结果底部推荐位
         */
        const val SEARCH_ITEM_TYPE_RECOMMEND = 8

        /**
         * Spans are out of SEARCH_SPAN_SIZE_MAX, which is 12. Tab, title, ad and more fill a whole
         * row. A long video or recommend at 4 fits three per row, a short video at 3 fits four,
         * and a person at 2 fits six.
         */
        const val SEARCH_SPAN_SIZE_TAB = 12
        const val SEARCH_SPAN_SIZE_TITLE = 12
        const val SEARCH_SPAN_SIZE_LONG_VIDEO = 4
        const val SEARCH_SPAN_SIZE_SHORT_VIDEO = 3
        const val SEARCH_SPAN_SIZE_PERSON = 2
        const val SEARCH_SPAN_SIZE_AD = 12
        const val SEARCH_SPAN_SIZE_MAX = 12
        const val SEARCH_SPAN_SIZE_RECOMMEND = 4
        const val SEARCH_SPAN_SIZE_MORE = 12
    }
}
