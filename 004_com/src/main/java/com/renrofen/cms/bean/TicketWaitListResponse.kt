/*
 * Response with required error fields; the item list can be null.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class TicketWaitListResponse(
    val errorCode:String,
    val errorMessage: String,
    val response: List<TicketWaitBean>?
)
