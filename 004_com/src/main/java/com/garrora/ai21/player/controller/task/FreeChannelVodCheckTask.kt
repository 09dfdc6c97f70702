/*
 * Checks whether a programme may be played. buildChkRequest joins the programme's content UUID,
 * programme-set UUID and buildCheckParam output, and the result is posted as JSON with a bearer
 * token. Each response body is parsed by JsonParser2 and passed, with its raw text, to
 * handleCheckResult.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.net.HttpClient
import com.garrora.ai21.utils.JsonParser2
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.gson.Gson
import kotlinx.coroutines.flow.catch
import okhttp3.MediaType
import okhttp3.RequestBody

class FreeChannelVodCheckTask : ChannelTask() {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        Logger2.debug(TAG, "start check")
        buildChkRequest(
            struct.playerProgramme.contentUUID,
            struct.playerProgramme.programSetUuid,
            buildCheckParam(struct)
        ).apply {
            val requestBody = RequestBody.create(
                MediaType.parse("Content-Type, application/json"),
                Gson().toJson(this)
            )
            HttpClient.playerCheckApi.getCheckResult(
                requestBody,
                "Bearer ${Ai21Config.instant.getToken.invoke()}"
            ).catch {
                Logger2.error(TAG, "http error ${it.message}")
                it.printStackTrace()
                handleError(TaskExType.NET_ERROR)
            }.collect {
                // A null body string becomes empty text before parsing.
                val bodyStr = it.string() ?: ""
                val result = JsonParser2.getInstance().parseChkPlayResult(bodyStr)
                handleCheckResult(struct, result, bodyStr)
            }
        }
        return struct
    }

    companion object {
        const val TAG = "FreeChannelVodCheckTask"

        /**
         * Error codes read as "not paid", which PaidStatusCollector also reads, so editing this
         * list changes both checks.
         */
        val NO_PAY_CODES = listOf("60006", "60017", "80020", "80025", "600065")
    }
}
