/*
 * Puts a message and a status code around a nullable ActivityResponse.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class RePopResponse(
    val message: String,
    val response: ActivityResponse?,
    val statusCode: String
)
