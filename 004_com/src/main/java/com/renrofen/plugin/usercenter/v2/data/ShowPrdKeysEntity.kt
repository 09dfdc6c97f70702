/*
 * Immutable response wrapper in which the response, status code and message may each be null.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class ShowPrdKeysEntity(val response: String?, val statusCode: String?, val message: String?)
