/*
 * Holds one live programme's time span, id, title, enable flag, category and VIP payment fields.
 */
package com.garrora.ai21.bean

data class CmsLiveProgram(
    val startTime: Long,
    val endTime: Long,
    val id: Long,
    val title: String,
    val enable: Boolean,
    val categoryId: String,
    val vipFlag: String,
    val vipProductId: String
)
