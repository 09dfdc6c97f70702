/*
 * Wraps a response whose TVData list may be null, with its error code and message.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class SensorAutoTVData(
    val data: List<TVData>?,
    val errorCode: String,
    val errorMessage: String
)
