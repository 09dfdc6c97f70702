/*
 * Immutable set of nullable version, device identifier and region code fields; @Keep keeps it from
 * being removed or renamed when the code is shrunk.
 */
package com.renrofen.plugin.usercenter.v2.data

import androidx.annotation.Keep

@Keep
data class TmlBaseDto(
    val verCode: Int?,
    val verName: String?,
    val uuid: String?,
    val mac: String?,
    val deviceId: String?,
    val provCode: String?,
    val cityCode: String?
)
