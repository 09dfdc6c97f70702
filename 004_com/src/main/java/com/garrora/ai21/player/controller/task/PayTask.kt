package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct

/**
 * A Tencent look-back programme: it plays by its Tencent ids (sid, pid) on demand.
 */
open class PayTask : BaseTask() {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        val programme = struct.playerProgramme
        if (programme.sid.isEmpty()) {
            handleError(TaskExType.NOR_ERROR)
        }
        struct.playType = 1
        struct.dataSource = 1
        struct.tencentVid = programme.sid
        struct.tencentCid = programme.pid
        return struct
    }
}
