/*
 * Describes one membership right a user holds for a product, with its expiry time as text and a
 * separate expiry flag.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The Keep annotation keeps the class through shrinking, and each SerializedName fixes the JSON
 * key its field maps to.
 */
@Keep
data class MemberRightsBean(

    @SerializedName("id")
    val id:Int,

    @SerializedName("appKey")
    val appKey:String,

    @SerializedName("userId")
    val userId:Long,

    @SerializedName("productId")
    val productId:Int,

    @SerializedName("productName")
    val productName:String,

    @SerializedName("expireTime")
    val expireTime:String,

    @SerializedName("expireFlag")
    val expireFlag:Boolean,

    @SerializedName("prdAlias")
    val prdAlias:String
):Serializable
