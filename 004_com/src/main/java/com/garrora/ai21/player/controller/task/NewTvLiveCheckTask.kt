/*
 * Copies live-playback fields from the struct's current programme into the struct itself after the
 * base run. It sets playType and dataSource to 0 and converts the start and end times to
 * timestamps.
 */
package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct
import com.garrora.ai21.ktx.toTimestamp

class NewTvLiveCheckTask : BaseTask() {

    private fun fillLiveInfo(struct: VideoDataStruct): VideoDataStruct {
        // The programme@ label lets this@programme reach the programme's playUrl and contentUUID,
        // which the struct also has.
        struct.playerProgramme.apply programme@{
            struct.apply {
                playType = 0
                dataSource = 0
                playUrl = this@programme.playUrl
                liveStartTime = this@programme.startTime.toTimestamp()
                liveEndTime = this@programme.endTime.toTimestamp()
                contentUUID = this@programme.contentUUID
                // Both times must convert to non-zero, so a start of 0 leaves hasTime false.
                hasTime = liveStartTime != 0L && liveEndTime != 0L
            }
        }
        return struct
    }

    override fun toString(): String {
        return "NewTvLiveCheckTask()"
    }

    companion object {
        const val TAG = "LiveCheckTask"
    }

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        super.run(struct)
        fillLiveInfo(struct)
        return struct
    }
}
