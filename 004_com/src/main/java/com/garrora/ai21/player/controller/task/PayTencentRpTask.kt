/*
 * Checks whether the user has paid for a programme set, then hands the struct to PayTask's own
 * run. run posts a PayAuthChannelColRequest of type "COL" to checkPayAuth and reads errorCode and
 * response.isPaid from the JSON reply. Unpaid codes and a false isPaid are reported as
 * CHECK_ERROR, other non-zero codes as NOR_ERROR, and request failures as NET_ERROR. The parent
 * run is called only after the collect has finished.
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
import org.json.JSONObject

class PayTencentRpTask : PayTask() {

    companion object {
        const val TAG = "PayTencentRpTask"
    }

    override suspend fun run(struct: VideoDataStruct):VideoDataStruct {
        Logger2.debug(TAG, "PayTencentRpTask run $struct")
        // The programme set id of the current programme is what gets authorised, not a single
        // content id.
        val payBean = PayAuthChannelColRequest(
                appKey = Ai21Config.instant.region,
                channelCode = Ai21Config.instant.userAgent,
                tvCategId = struct.playerProgramme.programSetId,
                tvCategType = "COL"
        )
        val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(payBean)
        )
        // The bearer token is read from Ai21Config at the time of each request.
        HttpClient
                .playerCheckApi
                .checkPayAuth(
                        requestBody,
                        "Bearer ${Ai21Config.instant.getToken()}")
                .catch { e ->
                    Logger2.error(TAG, "http error " + e.message)
                    e.printStackTrace()
                    handleError(TaskExType.NET_ERROR)
                }
                .collect {
                    val responseStr = it.string()?:""
                    val response = JSONObject(responseStr)
                    // optString returns an empty string when errorCode is absent, and that value
                    // is not "0".
                    val errorCode = response.optString("errorCode")
                    // Codes in FreeChannelVodCheckTask.NO_PAY_CODES count as not paid. Any other
                    // code except "0" is reported as a general error.
                    if (FreeChannelVodCheckTask.NO_PAY_CODES.contains(errorCode)) {
                        Logger2.error(TAG, "error code noPayCode $errorCode")
                        handleError(TaskExType.CHECK_ERROR)
                    } else {
                        if (errorCode != "0") {
                            Logger2.error(TAG, "error code $errorCode")
                            handleError(TaskExType.NOR_ERROR)
                        }
                    }
                    // getJSONObject throws a JSONException when "response" is missing. That
                    // exception comes from inside collect, so the catch above, which only covers
                    // upstream emissions, does not intercept it.
                    val rp = response.getJSONObject("response")
                    // optBoolean gives false when isPaid is absent, so a missing flag is reported
                    // as CHECK_ERROR.
                    val isPaid = rp.optBoolean("isPaid")
                    if (!isPaid){
                        handleError(TaskExType.CHECK_ERROR)
                    }
                }
        // The result of super.run is not used, and the struct passed in is returned.
        super.run(struct)
        return struct
    }

    override fun toString(): String {
        return "PayTencentRpTask()"
    }
}
