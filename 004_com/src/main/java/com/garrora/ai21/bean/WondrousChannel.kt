/*
 * Pairs a list of programs with an error code and message.
 */
package com.garrora.ai21.bean

data class WondrousChannel(
    val data: List<WondrousProgram>,
    val errorCode: String,
    val errorMessage: String
)
