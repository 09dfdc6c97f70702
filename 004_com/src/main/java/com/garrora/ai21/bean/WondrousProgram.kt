/*
 * Describes one scheduled program: its channel, its timing as text fields, and an integer
 * duration.
 */
package com.garrora.ai21.bean

data class WondrousProgram(
    val beginTime: String,
    val channelId: Int,
    val channelName: String,
    val duration: Int,
    val endTime: String,
    val id: Int,
    val playDate: String,
    val programName: String
)
