/*
 * Holds one product record whose fields are bound to JSON keys by SerializedName, including a
 * nested TencentProductsTvod pricing record and a nullable tips string, the only field allowed to
 * be absent.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class or its fields.
 */
@Keep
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
    val tvod: TencentProductsTvod,
    @SerializedName("recordNo")
    val recordNo: String,
    @SerializedName("tips")
    val tips: String?
) : Serializable
