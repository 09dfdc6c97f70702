package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*会员权益信息Bean*/
data class MemberRightsBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("appKey")
    val appKey: String,
    @SerializedName("userId")
    val userId: Long,
    @SerializedName("productId")
    val productId: Int,
    @SerializedName("productName")
    val productName: String,
    @SerializedName("expireTime")
    val expireTime: String,
    @SerializedName("expireFlag")
    val expireFlag: Boolean
) : Serializable
