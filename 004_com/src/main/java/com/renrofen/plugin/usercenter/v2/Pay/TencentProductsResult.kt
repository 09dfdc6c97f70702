/*
 * Holds a status record read from the JSON keys ret, code, msg and costtime; all four are declared
 * non-null, so callers read them without null checks.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TencentProductsResult(
    @SerializedName("ret")
    val ret: Int,
    @SerializedName("code")
    val code: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("costtime")
    val costtime: Int
) : Serializable
