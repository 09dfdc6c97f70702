/*
 * Wraps a nullable RePayResponse with a nullable error code and error message.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class RePayEntity(
    val response: RePayResponse?,
    val errorCode: String?,
    val errorMessage: String?
)
