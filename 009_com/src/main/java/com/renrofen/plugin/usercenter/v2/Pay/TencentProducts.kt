package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*腾讯可以购买的产品Bean*/
data class TencentProducts(
    @SerializedName("result")
    val result: TencentProductsResult,
    @SerializedName("data")
    val data: TencentProductsData
) : Serializable
