/*
 * Holds a response code, message and sleep cards keyed by string.
 */
package com.ximalaya.tv.sdk.http.bean.sleep

data class SleepTrackResult(
    val code: Int = 0,
    val msg: String? = null,
    val data: MutableMap<String, SleepCard>? = null
)
