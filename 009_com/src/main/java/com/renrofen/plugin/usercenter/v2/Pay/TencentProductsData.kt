/*
 * Holds the data section of the Tencent products response. Gson fills each field from the JSON key
 * named in its SerializedName annotation, and Serializable lets the whole object be passed as one
 * value.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TencentProductsData(
        @SerializedName("cid")
        val cid: String,
        @SerializedName("need_bids")
        val need_bids: List<Int>,
        @SerializedName("need_pkgs")
        val need_pkgs: List<String>,
        @SerializedName("pay_status")
        val pay_status: Int,
        @SerializedName("pid")
        val pid: String,
        @SerializedName("playable")
        val playable: Int,
        @SerializedName("tvod")
        val tvod: TencentProductsTvod
) : Serializable
