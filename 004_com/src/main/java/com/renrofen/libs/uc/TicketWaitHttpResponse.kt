/*
 * Holds a ticket response together with an error code and message, all nullable and defaulting to
 * null.
 */
package com.renrofen.libs.uc

class TicketWaitHttpResponse(
    val response: TicketWaitResponse? = null,
    val errorCode: String? = null,
    val errorMessage: String? = null,
)
