/*
 * Immutable value holding a programme's start and end times as Long.
 */
package com.renrofen.aitv2.player.viewmodel

data class ProgrammeTimeModel(
    val startTime: Long,
    val endTime: Long
)
