/*
 * Carries an error message and code with a nullable PlayerProgramme list.
 */
package com.garrora.ai21.bean

data class RPLong(
    var errorMessage: String = "",
    var errorCode: String = "",
    var data: List<PlayerProgramme>?
)
