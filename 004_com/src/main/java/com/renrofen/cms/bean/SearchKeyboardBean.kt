/*
 * Response wrapper pairing a Data payload with an error code and message.
 */
package com.renrofen.cms.bean

data class SearchKeyboardBean(
    val `data`: Data,
    val errorCode: Int,
    val errorMessage: String
)
