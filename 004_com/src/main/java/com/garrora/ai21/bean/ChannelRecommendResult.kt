/*
 * Wraps a recommendation response: error message and code, plus a nullable list of PlayerProgramme
 * entries.
 */
package com.garrora.ai21.bean

data class ChannelRecommendResult(
    var errorMessage: String = "",
    var errorCode: String = "",
    var data: List<PlayerProgramme>?
)
