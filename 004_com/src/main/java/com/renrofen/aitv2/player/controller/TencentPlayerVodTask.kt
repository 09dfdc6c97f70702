/*
 * Prepares an on-demand programme for playback by checking its content and set IDs. It reports the
 * result through the callback under a random uuid created for each task. A passing check builds a
 * VideoDataStruct and marks the task prepared, while destroy only logs.
 */
package com.renrofen.aitv2.player.controller

import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.MediaProgramme
import com.renrofen.aitv2.bean.VideoDataStruct
import com.renrofen.aitv2.globel.LogUtils
import com.renrofen.aitv2.player.AiTV2PlayerManager

import java.util.UUID

class TencentPlayerVodTask(callback: IPlayerTaskCallback) : IPlayerTask {

    private val uuid: String = UUID.randomUUID().toString()
    private var prepared = false
    private val callback: IPlayerTaskCallback = callback

    companion object {
        const val TAG = "TencentPlayerTask"
    }

    override fun check(mediaProgramme: MediaProgramme) {
        LogUtils.i(TAG, "start check $uuid")
        // Both IDs are required. If either is empty, the task stays unprepared and the callback
        // receives a localized error string instead of data.
        if (mediaProgramme.contentUUID.isEmpty() || mediaProgramme.programSetId.isEmpty()) {
            LogUtils.w(TAG, "contentUUID: ${mediaProgramme.contentUUID} programSetId ${mediaProgramme.programSetId}")
            callback.checkFail(uuid, AiTV2PlayerManager.get().getString(R.string.ai_tv_player_error))
            return
        }
        val videoDataStruct = createVideoDataStruct(mediaProgramme)
        prepared = true
        callback.checkOK(uuid, videoDataStruct)
    }


    override fun destroy() {
        LogUtils.i(TAG,"TencentPlayerVodTask==destroy")
    }

    override fun getUuid(): String = uuid

    override fun isPrepared(): Boolean = prepared

    /**
     * Copies both IDs into the struct and moves the programme's history position into it, then
     * zeroes the position on the programme. For example, a programme at 120 yields a struct at 120
     * and is left at 0, so a later check on the same programme starts from the beginning.
     */
    private fun createVideoDataStruct(mediaProgramme: MediaProgramme): VideoDataStruct {
        val videoDataStruct = VideoDataStruct(mediaProgramme)
        videoDataStruct.playType = 0
        videoDataStruct.dataSource = 1
        videoDataStruct.tencentVid = mediaProgramme.contentUUID
        videoDataStruct.tencentCid = mediaProgramme.programSetId
        videoDataStruct.historyPosition = mediaProgramme.historyPosition.toInt()
        // 历史进度只使用一次
        mediaProgramme.historyPosition = 0
        return videoDataStruct
    }

}
