/*
 * Plain holder of request fields: nullable strings that default to null, and a timestamp that
 * defaults to 0.
 */
package com.renrofen.libs.uc

class TicketWaitRequest(
    val appKey: String? = null,
    val chanCode: String?= null,
    val version: String?= null,
    val progId: String?= null,
    val timestamp: Long= 0,
)
