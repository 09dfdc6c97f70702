/*
 * Holds the pricing and viewing-limit numbers nested inside TencentProductsData; it must stay
 * Serializable because that Serializable class holds it as a field.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep
import com.renrofen.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TencentProductsTvod(
    @SerializedName("classification")
    val classification: String,
    @SerializedName("lifetime")
    val lifetime: Int,
    @SerializedName("preview_duration")
    val preview_duration: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("vipprice")
    val vipprice: Int
) : Serializable
