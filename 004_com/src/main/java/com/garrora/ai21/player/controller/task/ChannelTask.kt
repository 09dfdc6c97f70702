package com.garrora.ai21.player.controller.task

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.ChkPlayResult
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.player.ProgrammeType
import com.garrora.ai21.player.trysee.PlayerClock
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.cms.bean.ChkRequest

/**
 * A play check of the permission-check host: the request for a programme and the reading of its
 * answer. A programme the user has not paid for fails with CHECK_ERROR (the pay view), unless it
 * may be tried.
 */
abstract class ChannelTask : BaseTask() {

    /** live programmes are checked as carousel plays */
    protected fun buildCheckParam(struct: VideoDataStruct): Boolean {
        return struct.playerProgramme.contentType == ProgrammeType.NEWTV_LIVE.value
    }

    protected fun buildChkRequest(contentUUID: String, programSetUuid: String, carousel: Boolean): ChkRequest {
        val request = ChkRequest()
        request.appKey = Ai21Config.instant.region
        request.channelId = Ai21Config.instant.userAgent
        request.id = contentUUID
        request.carouselFlag = carousel
        if (programSetUuid.isNotEmpty()) {
            request.albumId = programSetUuid
        }
        request.terminalVersion = Ai21Config.instant.appVersion
        return request
    }

    protected fun handleCheckResult(struct: VideoDataStruct, result: ChkPlayResult, body: String) {
        val errorCode = result.errorCode
        if (FreeChannelVodCheckTask.NO_PAY_CODES.contains(errorCode)) {
            Logger2.error(TAG, "error code noPayCode $errorCode")
            val canTry = if (struct.playerProgramme.isOpenChannel()) PlayerClock.canTrySee() else result.freeDuration > 0
            if (!canTry) {
                handleError(TaskExType.CHECK_ERROR)
            }
            struct.isTrySee = true
            struct.freeDuration = if (struct.playerProgramme.isOpenChannel()) PlayerClock.trySeeDuration() else result.freeDuration
        } else if (errorCode != "0") {
            Logger2.error(TAG, "error code $errorCode $body")
            handleError(TaskExType.NOR_ERROR)
        }
        val url = result.data?.firstOrNull { !it.playURL.isNullOrEmpty() }?.playURL
        if (url.isNullOrEmpty()) {
            handleError(TaskExType.NOR_ERROR)
        }
        struct.playType = 1
        struct.dataSource = 0
        struct.playUrl = url
        result.duration.toIntOrNull()?.let { struct.duration = it }
    }

    companion object {
        const val TAG = "ChannelTask"
    }
}
