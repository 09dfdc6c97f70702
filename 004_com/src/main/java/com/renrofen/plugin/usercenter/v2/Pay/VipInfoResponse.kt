/*
 * Wraps a VipsResponse payload together with an error code and message, all declared non-null.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class VipInfoResponse(
    val errorCode: String,
    val errorMessage: String,
    val response: VipsResponse,
)
