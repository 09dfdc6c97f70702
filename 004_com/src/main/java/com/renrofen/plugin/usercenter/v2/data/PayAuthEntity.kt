/*
 * Wraps a nullable response with non-null error code and message strings.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class PayAuthEntity(
    val response: PayAuthPesponse?,
    val errorCode: String,
    val errorMessage: String
)
