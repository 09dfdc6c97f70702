/*
 * Wraps a list of NewTvVipDetail entries with an error code and message.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class NewTvVipDetails(
        val response: List<NewTvVipDetail>,
        val errorCode: String,
        val errorMessage: String
)
