/*
 * Models one program entry that Gson reads from JSON. Each property binds to the key named in its
 * SerializedName annotation, and extJson holds a nested ExtJson object.
 */
package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. When that is
 * used, a key missing from the JSON keeps its default: null, or -1 for isAd.
 */
data class PortraitProgram(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("subTitle")
    var subTitle: String? = null,
    @SerializedName("img")
    var img: String? = null,
    @SerializedName("image1")
    var image1: String? = null,
    @SerializedName("contentType")
    var contentType: String? = null,
    @SerializedName("actionType")
    var actionType: String? = null,
    @SerializedName("actionUri")
    var actionUri: String? = null,
    @SerializedName("l_extInfo")
    var l_extInfo: String? = null,
    @SerializedName("isAd")
    var isAd: Int? = -1,
    @SerializedName("contentId")
    var contentId: String? = null,
    @SerializedName("recommendedType")
    var recommendedType: String? = null,
    @SerializedName("realExclusive")
    var realExclusive: String? = null,
    @SerializedName("apkParam")
    var apkParam: String? = null,
    @SerializedName("focusId")
    var focusId: String? = null,
    @SerializedName("specialParam")
    var specialParam: String? = null,
    @SerializedName("tacticMsg")
    var tacticMsg: String? = null,
    @SerializedName("extJson")
    var extJson: ExtJson? = null,
    @SerializedName("reportData")
    var reportData: String? = null
)
