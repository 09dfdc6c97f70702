/*
 * Holds one program schedule record. Only startTime and endTime are non-null, and @Keep guards the
 * class against code shrinking.
 */
package com.renrofen.cms.bean

import androidx.annotation.Keep

@Keep
data class ProgramEntity(
    val id: String?,
    val programName: String?,
    val programDate: String?,
    val startTime: String,
    val endTime: String,
    val duration: String?,
    val tpCode: String?,
    val tpName: String?
)
