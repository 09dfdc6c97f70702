/*
 * Upgrade-subscription response carrying only an error code and messages.
 */
package com.garrora.ai21.bean

data class Ai21UpgradeSubscribeResult(
    val error_code: Int,
    val error: String,
    val error_description: String
)
