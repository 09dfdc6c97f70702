/*
 * Plain holder of five nullable strings, all defaulting to null. It is not a data class, so no
 * equals or copy is generated.
 */
package com.renrofen.libs.uc

class TicketWaitResponse(
    val progId: String? = null,
    val stateKey: String? = null,
    val stateMsg: String? = null,
    val expTime: String? = null,
    val tktTip: String? = null,
)
