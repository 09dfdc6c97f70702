package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct

/**
 * The last task of every chain: a play with nothing to play from ends as an error.
 */
class CompleteTask : BaseTask() {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        if (struct.playUrl.isEmpty() && struct.tencentVid.isEmpty()) {
            handleError(TaskExType.NOR_ERROR)
        }
        return struct
    }
}
