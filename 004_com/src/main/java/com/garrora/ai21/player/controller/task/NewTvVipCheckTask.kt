/*
 * Reads the user's VIP rights for a product and marks the shared VideoDataStruct as a trial view
 * or a full view. run picks the product id, calls getUserVipInfo, and passes each emitted
 * UserVipInfo to VipInfoCollector, which writes isTrySee and freeDuration on the same struct that
 * run then returns.
 */
package com.garrora.ai21.player.controller.task

import android.text.TextUtils
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.bean.UserVipInfo
import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.net.HttpClient
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

class NewTvVipCheckTask : Task {

    companion object {
        const val TAG = "NewTvVipCheckTask"
    }

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        var programSetID = struct.productId
        if (TextUtils.isEmpty(programSetID) == false) {
            // a product id list is comma separated; the second entry is the one to check
            if (programSetID.contains(",")) {
                val split = programSetID.split(",".toRegex()).toTypedArray()
                // For "a,b,c" this gives "b"; an id with no comma is sent unchanged.
                programSetID = split[1]
            }
        }
        // A flow error is logged and reported as NET_ERROR, and the collector is not given a
        // value.
        HttpClient.playerCheckApi
                .getUserVipInfo(
                        "Bearer ${Ai21Config.instant.getToken()}",
                        Ai21Config.instant.region,
                        productId = programSetID
                )
                .catch { e ->
                    Logger2.error(TAG, "http error " + e.message)
                    e.printStackTrace()
                    handleError(TaskExType.NET_ERROR)
                }
                .collect(VipInfoCollector(struct))
        return struct
    }

    /**
     * Holds the struct it was built with and changes it in place, so run can return the struct
     * without copying anything back.
     */
    class VipInfoCollector(private val struct: VideoDataStruct) : FlowCollector<UserVipInfo> {

        override suspend fun emit(value: UserVipInfo) {
            // Only the first right is read; a null or empty rights list gives null here and leads
            // to a trial view.
            val rightInfo = value.rights?.getOrNull(0)
            // expireFlag true is the only case that removes the trial limit, and freeDuration is
            // set to 0 with it.
            if (rightInfo?.expireFlag == true) {
                Logger2.debug(TAG, "is vip, not trySee")
                struct.isTrySee = false
                struct.freeDuration = 0
            } else {
                struct.isTrySee = true
            }
            Logger2.debug(TAG, "isTrySee====" + struct.isTrySee)
        }
    }
}
