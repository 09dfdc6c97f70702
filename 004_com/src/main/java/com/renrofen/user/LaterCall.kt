/*
 * Holds callbacks until prepare has been called count times, then runs and clears them in
 * registration order; callbacks registered after that run at once. readyFlags is filled left to
 * right using preparedCount as the index.
 */
package com.renrofen.user

import com.renrofen.user.log.TagLogger

/**
 * 延迟调用，加载完成前，会在事件列表等待回调，全部 [prepare] 后触发
 * @param count 准备的次数
 * @param logger 日志打印
 */
class LaterCall(
    count: Int,
    private val logger: TagLogger
) {

    /**
     * With count 0, allReady is true from the start, so every callback runs immediately.
     */
    private val readyFlags = Array(count) { false }

    private val blockList = arrayListOf<() -> Unit>()

    private var preparedCount = 0

    private fun allReady(): Boolean {
        for (b in readyFlags) {
            if (!b) return false
        }
        return true
    }


    private fun runBlocks() {
        logger.debug("LaterCall invoke")
        val iterator = blockList.iterator()
        for (i in iterator) {
            i.invoke()
            iterator.remove()
        }
    }

    /**
     * 注册回调，全部准备完毕后直接调用，否则缓存等待
     */
    fun callWhenReady(block: () -> Unit) {
        logger.debug("LaterCall add: ${allReady()}")
        if (allReady()) {
            block.invoke()
        } else {
            blockList.add(block)
        }
    }


    /**
     * 准备完成，并传入标志信息
     */
    fun prepare(info: String) {
        // Extra prepare calls after the last flag is set return here, so preparedCount never
        // indexes past the array.
        if (allReady()) return
        readyFlags[preparedCount] = true
        logger.debug("LaterCall prepare: $info($preparedCount)")
        preparedCount++
        if (allReady()) {
            runBlocks()
        }
    }
}
