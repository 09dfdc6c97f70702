/*
 * Groups appKey, chanCode, version fields, deviceId and himaId with a Long timestamp in one
 * immutable value; every field but timestamp is a non-null String.
 */
package com.renrofen.plugin.usercenter.bean

import androidx.annotation.Keep

@Keep
data class NewOrderInfoRequest(val appKey: String,
                               val chanCode: String,
                               val verName: String,
                               val verCode: String,
                               val deviceId: String,
                               val himaId: String,
                               val timestamp: Long,
)
