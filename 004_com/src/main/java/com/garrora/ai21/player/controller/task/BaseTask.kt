package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct

/**
 * A task that plays what the programme carries: it leaves the struct as it is and the subclasses
 * fill in what they check.
 */
open class BaseTask : Task {

    override suspend fun run(struct: VideoDataStruct): VideoDataStruct {
        return struct
    }

    override fun toString(): String {
        return javaClass.simpleName + "()"
    }
}
