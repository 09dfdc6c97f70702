/*
 * Serializable holder that pairs a TencentProductsResult with TencentProductsData, whose fields
 * take the serialized names result and data.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TencentProducts(
    @SerializedName("result")
    val result: TencentProductsResult,
    @SerializedName("data")
    val data: TencentProductsData
) : Serializable
