/*
 * Response carrying grouped search results as a list of SearchResultDataGroup, with the error code
 * kept as a string.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class SearchResult(
        @SerializedName("data")
        val `data`: List<SearchResultDataGroup>? = null,
        @SerializedName("errorMessage")
        val errorMessage: String? = null,
        @SerializedName("errorCode")
        val errorCode: String? = null
)
