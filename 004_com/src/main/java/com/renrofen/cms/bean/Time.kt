/*
 * Carries a nullable Long response with a status code and message.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class Time(val response: Long?, val statusCode: String?, val message: String?)
