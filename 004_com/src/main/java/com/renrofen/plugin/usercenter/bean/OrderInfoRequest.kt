/*
 * Request body naming app, channel, version, device and user, plus a Long timestamp.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
class OrderInfoRequest(
    val appKey: String,
    val chanCode: String,
    val verName: String,
    val verCode: String,
    val deviceId: String,
    val uId: String,
    val timestamp: Long)
