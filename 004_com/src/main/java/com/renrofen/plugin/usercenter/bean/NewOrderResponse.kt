/*
 * Pairs a nullable list of order records with an integer total.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class NewOrderResponse(
    var csmList: List<OrderMsg>?,
    val total:Int
)
