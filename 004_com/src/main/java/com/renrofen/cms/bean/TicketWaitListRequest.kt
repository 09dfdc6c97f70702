/*
 * Request parameters, all required and non-null, plus a timestamp of type Long.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class TicketWaitListRequest(
    val appKey: String,
    val chanCode: String,
    val version: String,
    val timestamp: Long
)
