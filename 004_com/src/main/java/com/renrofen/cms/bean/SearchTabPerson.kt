/*
 * Carries one person entry of a search result as parsed from JSON, each key mapped to a nullable
 * string property that defaults to null.
 */
package com.renrofen.cms.bean

import com.renrofen.gson.annotations.SerializedName

/**
 * Each SerializedName key is spelled like its property, so renaming a property in code leaves the
 * JSON key unchanged.
 */
data class SearchTabPerson(
        @SerializedName(value = ("pinYin"))
        val pinYin: String? = null,
        @SerializedName(value = ("personTitle"))
        val personTitle: String? = null,
        @SerializedName(value = ("pinYinFull"))
        val pinYinFull: String? = null,
        @SerializedName(value = ("contentId"))
        val contentId: String? = null,
        @SerializedName(value = ("headUrl"))
        val headUrl: String? = null,
        @SerializedName(value = ("name"))
        val name: String? = null,
        @SerializedName(value = ("contentType"))
        val contentType: String? = null
)
