/*
 * Immutable value of four non-null strings, with generated equals, hashCode, toString and copy.
 */
package com.garrora.ai21.bean

data class PayAuthChannelColRequest(
    val appKey: String,
    val channelCode: String,
    val tvCategId: String,
    val tvCategType: String
)
