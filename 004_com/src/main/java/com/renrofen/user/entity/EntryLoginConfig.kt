/*
 * Kept config of switch and frequency settings, all strings, plus a background image.
 */
package com.renrofen.user.entity

import androidx.annotation.Keep

@Keep
data class EntryLoginConfig(
    val firstSwitch: String,
    val manySwitch: String,
    val intervalFre: String,
    val limitFre: String,
    val stopFre: String,
    val background: String // 背景图
)
