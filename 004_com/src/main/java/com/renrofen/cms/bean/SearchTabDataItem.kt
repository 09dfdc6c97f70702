/*
 * Holds one search tab entry read from JSON through the SerializedName keys, where every field is
 * an optional string that defaults to null.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

data class SearchTabDataItem(
        @SerializedName(value = ("statsField"))
        val statsField: String? = null,
        @SerializedName(value = ("name"))
        val name: String? = null,
        @SerializedName(value = ("count"))
        val count: String? = null,
        @SerializedName(value = ("statsType"))
        val statsType: String? = null,
        @SerializedName(value = ("statsValue"))
        val statsValue: String? = null
) {

        /**
         * True when statsField is null or the empty string; any other value, including whitespace,
         * gives false.
         */
        val isAll: Boolean
                get() = statsField.isNullOrEmpty()
}
