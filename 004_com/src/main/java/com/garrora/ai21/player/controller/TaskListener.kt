package com.garrora.ai21.player.controller

import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.player.PlayerHintViewType

/**
 * What a TaskChain reports: its checks passed with the struct to play, or failed with the hint to
 * show; uuid is the chain's id.
 */
interface TaskListener {

    fun onResourceCheckPassed(uuid: String, videoDataStruct: VideoDataStruct)

    fun onResourceCheckFailed(uuid: String, playerHintViewType: PlayerHintViewType)
}
