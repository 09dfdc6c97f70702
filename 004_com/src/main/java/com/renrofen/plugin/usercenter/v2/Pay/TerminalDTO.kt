/*
 * Groups device, location and request-source strings for a payment call, each nullable so any can
 * be left unset.
 */
package com.renrofen.plugin.usercenter.v2.Pay

import androidx.annotation.Keep

@Keep
data class TerminalDTO(
    val versionNo: String?,
    val mac: String?,
    val extInfo: String?,
    val sourceFrom: String?,
    val channelPage: String?,
    val expId: String?,
    val uuid: String?,
    val deviceId: String?,
    val provinceCode: String?,
    val cityCode: String?
)
