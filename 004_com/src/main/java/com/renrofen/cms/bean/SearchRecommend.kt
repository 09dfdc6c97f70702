/*
 * Gson-mapped response listing recommended search items, with its error code kept as a string and
 * every field defaulting to null.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

/**
 * Unlike the other fields, title is a var with no SerializedName, so it can be set after parsing.
 */
data class SearchRecommend(
        @SerializedName("data")
        val `data`: List<SearchResultDataItem>? = null,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("errorCode")
        val errorCode: String? = null,
        var title : String? = null //推荐title
)
