/*
 * Checks whether a paid live programme may be played. run builds a PlayableChanRequest from the
 * struct's channel and current programme, posts it as JSON through checkPlayableChannel, and
 * parses each response body into a ChkPlayResult. handleCheckResult, inherited from ChannelTask,
 * then acts on the struct using the parsed result and the raw text. Network failures are reported
 * as NET_ERROR instead.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.ChkPlayResult
import com.garrora.ai21.bean.PlayableChanRequest
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.utils.JsonParser2
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.gson.Gson
import kotlinx.coroutines.flow.catch
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 验证付费直播节目单
 */
class PayChannelVodCheckTask : ChannelTask() {

    companion object {
        const val TAG = "PayChannelVodCheckTask"
    }

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        Logger2.debug(TAG, "start check")
        val playerProgramme = struct.playerProgramme
        // chanId becomes an empty string when the struct has no channel, and colId is always empty
        // here.
        val payBean = PlayableChanRequest(
                appKey = Ai21Config.instant.region,
                channelCode = Ai21Config.instant.userAgent,
                chanId = struct.channel?.channelId ?: "",
                tvCategType = "CHAN",
                colId = "",
                contentId = playerProgramme.contentId,
                contentUuid =playerProgramme.contentUUID,
                contentType = playerProgramme.contentType
        )
        // The body is the Gson serialization of payBean, sent with the JSON media type.
        val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(payBean)
        )
        // The bearer token is read from Ai21Config at the time of each check.
        HttpClient
                .playerCheckApi
                .checkPlayableChannel(
                        requestBody,
                        "Bearer ${Ai21Config.instant.getToken()}"
                )
                .catch { e ->
                    Logger2.error(TAG, "http error " + e.message)
                    e.printStackTrace()
                    handleError(TaskExType.NET_ERROR)
                }
                .collect {
                    // A null body string is turned into an empty one, so the parser always gets a
                    // non-null string.
                    val response = it.string()?:""
                    val channelInfo: ChkPlayResult =
                            JsonParser2.getInstance()
                                    .parseChkPlayResult(response)
                    // The raw response text is passed along as well as the parsed result.
                    handleCheckResult(struct, channelInfo,response)
                }
        // The same struct is returned, carrying whatever changes handleCheckResult made.
        return struct
    }

    override fun toString(): String {
        return "PayChannelVodCheckTask()"
    }
}
