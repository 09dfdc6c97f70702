/*
 * Pairs an error code and optional message with an HxConfirmBean payload that may be null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class HxConfirmResponse(
    val errorCode: Int,
    val errorMessage: String?,
    val response: HxConfirmBean?
) {
}
