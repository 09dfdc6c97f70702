/*
 * Applies the channel paid-status response to the struct for ChannelCheckTask. Codes in
 * NO_PAY_CODES give an open channel a try-see window when PlayerClock allows it, and otherwise
 * report CHECK_ERROR. Any other code but "0" reports NOR_ERROR. The isPaid flag then drives the
 * same try-see-or-CHECK_ERROR choice.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.player.trysee.PlayerClock
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody
import org.json.JSONObject

class PaidStatusCollector(
    private val struct: VideoDataStruct,
    private val task: ChannelCheckTask
) : FlowCollector<ResponseBody> {

    override suspend fun emit(value: ResponseBody) {
        val bodyStr = value.string() ?: ""
        val result = JSONObject(bodyStr)
        val errorCode: String = result.optString("errorCode")
        if (FreeChannelVodCheckTask.NO_PAY_CODES.contains(errorCode)) {
            Logger2.error(ChannelCheckTask.TAG, "error code noPayCode $errorCode")
            // Open channels may still be watched for a limited free duration.
            if (struct.playerProgramme.isOpenChannel() && PlayerClock.canTrySee()) {
                struct.isTrySee = true
                struct.freeDuration = PlayerClock.trySeeDuration()
                // Returning here skips the isPaid check, since a no-pay code already settled this
                // response.
                return
            }
            task.handleError(TaskExType.CHECK_ERROR)
        } else if (errorCode != "0") {
            Logger2.error(ChannelCheckTask.TAG, "error code $errorCode")
            task.handleError(TaskExType.NOR_ERROR)
        }
        // getJSONObject throws if "response" is absent, while a missing isPaid reads as false.
        val isPaid = result.getJSONObject("response").optBoolean("isPaid")
        if (!isPaid) {
            if (struct.playerProgramme.isOpenChannel() && PlayerClock.canTrySee()) {
                struct.isTrySee = true
                struct.freeDuration = PlayerClock.trySeeDuration()
            } else {
                task.handleError(TaskExType.CHECK_ERROR)
            }
        }
    }
}
