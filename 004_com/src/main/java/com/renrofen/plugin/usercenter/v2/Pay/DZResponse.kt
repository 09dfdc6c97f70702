/*
 * Wraps a Response with a nullable status code and message.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class DZResponse(
    val response: Response = Response(),
    val statusCode: Int? = null,
    val message: String? = null,
)
