/*
 * Gson-parsed bubble response: error code and message plus the nested bubble data, each null when
 * absent.
 */
package com.renrofen.cms.bean

import com.google.gson.annotations.SerializedName

data class VipBubbleBean(
    @SerializedName("errorCode")
    val errorCode: String? = null,
    @SerializedName("errorMessage")
    val errorMessage: String? = null,
    @SerializedName("data")
    val data: VipBubbleData? = null
)
