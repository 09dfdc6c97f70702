/*
 * Copies a Tencent live programme's sid, pid and start and end times into the shared
 * VideoDataStruct, and passes missing ids to handleError.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.ktx.toSafeLong

/**
 * 腾讯直播校验任务
 */
class TencentLiveCheckTask : BaseTask() {

    private fun applyLiveParams(struct: VideoDataStruct): VideoDataStruct {
        val programme = struct.playerProgramme

        if (programme.pid.isEmpty() || programme.sid.isEmpty()) {
            handleError(TaskExType.NOR_ERROR)
        }

        struct.apply {
            playType = 0
            dataSource = 1
            tencentVid = programme.sid
            tencentCid = programme.pid
            liveStartTime = programme.startTime.toSafeLong()
            liveEndTime = programme.endTime.toSafeLong()
            // True only when neither converted time is 0L.
            hasTime = liveStartTime != 0L && liveEndTime != 0L
        }

        return struct
    }

    /**
     * Calls BaseTask.run first, then fills the live fields on the same struct that the chain
     * passes to later tasks.
     */
    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        super.run(struct)
        return applyLiveParams(struct)
    }

    companion object {
        const val TAG = "TencentLiveCheckTask"
    }

    override fun toString(): String {
        return "TencentLiveCheckTask()"
    }
}
