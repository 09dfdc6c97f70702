/*
 * Holds classification, lifetime, preview_duration, price and vipprice, each read by Gson from the
 * same-named JSON key; all but classification are integers, and Serializable lets instances travel
 * in serialized form.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class  TencentProductsTvod(
    @SerializedName("classification") val classification: String,
    @SerializedName("lifetime") val lifetime: Int,
    @SerializedName("preview_duration") val preview_duration: Int,
    @SerializedName("price") val price: Int,
    @SerializedName("vipprice") val vipprice: Int
) : Serializable
