/*
 * Wraps a nullable scan response with an integer error code and message.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class PreScanEntity(
    val response: PreScanResponse?,
    val errorCode: Int,
    val errorMessage: String
)
