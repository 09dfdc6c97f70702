/*
 * Immutable snapshot of the numeric state and optional alarm data for one id.
 */
package com.renrofen.libary

import androidx.annotation.Keep
import com.renrofen.libary.entity.AlarmEntity

@Keep
data class PlayItem constructor(val state: Int, val data: AlarmEntity?)
