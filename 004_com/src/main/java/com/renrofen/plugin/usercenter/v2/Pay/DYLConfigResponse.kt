/*
 * Holds a Data payload with an error code and message, all required.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class DYLConfigResponse(
    val data: Data,
    val errorCode: String,
    val errorMessage: String
)
