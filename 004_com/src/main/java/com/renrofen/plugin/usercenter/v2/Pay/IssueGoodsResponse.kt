/*
 * Holds a result as an error code, an optional message and an untyped payload.
 */
package com.renrofen.plugin.usercenter.v2.Pay

data class IssueGoodsResponse(
    val errorCode: Int,
    val errorMessage: String?,
    val response: Any?
)
