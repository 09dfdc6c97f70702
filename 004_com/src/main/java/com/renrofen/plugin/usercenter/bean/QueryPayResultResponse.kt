/*
 * Holds the payment query status as a single non-null string.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class QueryPayResultResponse(
    val status: String
)
