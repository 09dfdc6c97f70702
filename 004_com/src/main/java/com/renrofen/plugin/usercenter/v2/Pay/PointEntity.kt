/*
 * Describes one product record with its posters, memo, source, key and a nested price entity.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

/**
 * Only prdType has a default; corner, extCode and extData are typed Any, so callers must check
 * their runtime type.
 */
@Keep
data class PointEntity(
    val id: String,
    val prdId: String,
    val name: String,
    val prdType: Int? = null,
    val status: Int,
    val corner: Any,
    val horzPoster: String,
    val perpPoster: String,
    val memo: String,
    val prdSource: String,
    val extCode: Any,
    val extData: Any,
    val appKey: String,
    val childIds: String,
    val prdKey: String,
    val focusWeight: Int,
    val price: PricesEntity,
    val recordNo: String
)
