/*
 * Bundles the parameters for a pay-authorization check; every field is nullable, including the
 * vids set.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

/**
 * Keep prevents code shrinking from removing or renaming these fields.
 */
@Keep
data class PayAuthRequest(
        val appKey:String?,
        val channelCode:String?,
        val programSetId:String?,
        val category :String?,
        val source :String?,
        val viewId :String?,
        val version :String?,
        val vids : Set<String>?,
        val contentType:String?,
        val tmlBaseDto: TmlBaseDto?
)
