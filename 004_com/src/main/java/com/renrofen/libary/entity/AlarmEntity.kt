/*
 * Holds one alarm's start and end times, plus optional extra key-value strings.
 */
package com.renrofen.libary.entity

import androidx.annotation.Keep
import java.util.HashMap

@Keep
data class AlarmEntity(
    val startTime: String,
    val endTime: String,
    val extend: HashMap<String, String>? = null
)
