/*
 * Wraps a list of NewTvVipDetail entries with an error code and message, all non-null.
 */
package com.renrofen.plugin.usercenter.bean

data class NewTvVipDetails(
        val response: List<NewTvVipDetail>,
        val errorCode: String,
        val errorMessage: String
)
