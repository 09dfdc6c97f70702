/*
 * Subscription response: error fields plus a list of string entries.
 */
package com.garrora.ai21.bean

data class Ai21SubscribeData(
    val error_code: Int,
    val error: String,
    val error_description: String,
    val total_took: String,
    val data: List<String>
)
