/*
 * Wraps a search tab response, holding tab items, a person block and error fields, as a single
 * search item of type 1 with span 12.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class SearchTab(
        @SerializedName("data") val data: List<SearchTabDataItem>? = null,
        @SerializedName("person") val person: SearchTabPerson? = null,
        @SerializedName("errorMessage") val errorMessage: String? = null,
        @SerializedName("errorCode") val errorCode: Int? = null
) : ISearchData {
    override val exObj: Any?
        get() = super.exObj

    /**
     * Set once from the clock in milliseconds when the object is built. It is not a constructor
     * property, so data-class equals and copy ignore it.
     */
    override val itemId: String = System.currentTimeMillis().toString()

    override val searchItemType: Int
        get() = 1

    override val spanSize: Int
        get() = 12

    override fun getVisible(): Int = super.getVisible()
}
