/*
 * Pairs an error code and message with a non-null NewOrderResponse payload.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class NewOrderBean(val errorCode: Int,
                        val errorMessage: String,
                        val response: NewOrderResponse,
)
