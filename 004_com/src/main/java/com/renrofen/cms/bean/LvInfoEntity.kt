/*
 * Holds tpCode, tpName, a program name, and start and end times kept as strings.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class LvInfoEntity(
    val tpCode: String,
    val tpName: String,
    val startTime: String,
    val endTime: String,
    val programName: String
)
