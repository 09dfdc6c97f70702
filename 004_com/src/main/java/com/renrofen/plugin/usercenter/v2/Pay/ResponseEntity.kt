/*
 * Immutable holder for one product record: names, status codes, poster strings, untyped extension
 * fields, and its list of PricesEntity prices.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class ResponseEntity(
        val id: String,
        val name: String,
        val prdType: Int,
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
    val prices: List<PricesEntity>
    )
