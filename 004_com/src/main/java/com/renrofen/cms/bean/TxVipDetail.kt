/*
 * Immutable record of one membership period: start and end times as strings, a vip flag,
 * identifiers and product names.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class TxVipDetail(
    val startDatetime: String,
    val endDatetime: String,
    val serviceName: String,
    val end: String,
    val start: String,
    val vip: Boolean,
    val vipId: String,
    val bidType: String,
    val productName: String,
    val vipDaysTip: String?
)
