/*
 * Describes one group of search results with its type, paging counts, title and external URL, all
 * nullable. appendToHead merges another group's items into the front of this group's mutable list.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class SearchResultDataGroup(
        @SerializedName("data")
        val data: MutableList<SearchResultDataItem>? = null,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("errorCode")
        val errorCode: String? = null,
        @SerializedName("groupType")
        val groupType: String? = null,
        @SerializedName("total")
        val total: Int? = null,
        @SerializedName("size")
        val size: Int? = null,
        @SerializedName("totalPage")
        val totalPage: Int? = null,
        @SerializedName("page")
        val page: Int? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("externalUrl")
        val externalUrl: String? = null
){
        /** Inserts the items of [group] in front of this group's items. */
        fun appendToHead(group: SearchResultDataGroup?): SearchResultDataGroup {
                // Nothing changes when the other group is null or has no items, or when this
                // group's list is null; no new list is created.
                if (group?.data != null && group.data.isNotEmpty() && data != null) {
                        // Example: this group holding [c, d] and the other holding [a, b] gives
                        // [a, b, c, d]; total, size and page are not updated.
                        data.addAll(0, group.data)
                }

                // Returns this same instance, so the call can be chained.
                return this
        }
}
