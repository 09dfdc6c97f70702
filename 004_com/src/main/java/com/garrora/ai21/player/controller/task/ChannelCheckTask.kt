/*
 * Asks the player check API whether the current channel is paid for. It posts the region, user
 * agent, channel id and the fixed type "CHAN" as JSON with a bearer token. The response flow goes
 * to PaidStatusCollector, which marks the struct for try-see or calls back into this task's
 * handleError. A struct without a channel still sends a request, with an empty channel id.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.PayAuthChannelColRequest
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.net.HttpClient
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.gson.Gson
import kotlinx.coroutines.flow.catch
import okhttp3.MediaType
import okhttp3.RequestBody

class ChannelCheckTask : Task {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        Logger2.debug(TAG, "ChannelCheckTask run $struct")
        val audioUrl = Ai21Config.instant.region
        val userAgent = Ai21Config.instant.userAgent
        val channelId = struct.channel?.channelId ?: ""
        val scn = PayAuthChannelColRequest(audioUrl, userAgent, channelId, "CHAN")
        val requestBody = RequestBody.create(
            MediaType.parse("Content-Type, application/json"),
            Gson().toJson(scn)
        )
        HttpClient.playerCheckApi.payAuthChannel(
            requestBody,
            "Bearer ${Ai21Config.instant.getToken.invoke()}"
        ).catch {
            Logger2.error(TAG, "http error ${it.message}")
            it.printStackTrace()
            handleError(TaskExType.NET_ERROR)
        }
            .collect(PaidStatusCollector(struct, this))
        // The same struct is returned, possibly changed by the collector.
        return struct
    }

    override fun toString(): String {
        return "ChannelCheckTask()"
    }

    companion object {
        const val TAG = "ChannelCheckTask"
    }
}
