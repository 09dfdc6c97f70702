package com.garrora.ai21.player.controller.task

import com.garrora.ai21.bean.VideoDataStruct

/**
 * One step of a TaskChain: it checks or fills the struct; a failure ends the chain through
 * handleError, which TaskChain turns into the hint shown.
 */
interface Task {

    suspend fun run(struct: VideoDataStruct): VideoDataStruct

    fun destroy() {}

    fun handleError(type: TaskExType): Nothing = throw TaskException(type)
}
