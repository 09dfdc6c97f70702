/*
 * Response wrapper that pairs a Data payload with an error code and a message.
 */
package com.renrofen.cboxtv.plugin.search.bean

data class SearchKeyboardBean(
    val `data`: Data,
    val errorCode: Int,
    val errorMessage: String
)
