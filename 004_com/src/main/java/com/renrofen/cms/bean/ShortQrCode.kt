/*
 * Pairs an error code and message with a string payload; every field must be supplied.
 */
package com.renrofen.cms.bean

data class ShortQrCode(
        val errorCode: Int,
        val errorMessage: String,
        val data: String
)
