/*
 * Holds one process-wide StateFlow of behavior events: postEvent replaces its value, and each
 * collector sees the newest event.
 */
package com.renrofen.user.v2

import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.MutableStateFlow

class BehaviorFlow private constructor() {
    companion object {
        /**
         * 创建单例模式的BehaviorFlow
         */
        @JvmStatic
        val instance: BehaviorFlow by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BehaviorFlow() }

        /**
         * 业务中需要使用到的事件关键码
         */
        const val EVENT_1 = 1
        const val EVENT_2 = 2
        const val EVENT_3 = 3
    }

    /**
     * A StateFlow skips a value equal to its current one and hands the current value to each new
     * collector, so a late subscriber still receives the last posted event.
     */
    private val keyEvents = MutableStateFlow<BehaviorKeyEvent?>(null)

    /**
     * 创建一个可变的StateFlow，持有事件。
     */
    val events: MutableStateFlow<BehaviorKeyEvent?> = keyEvents

    /**
     * 将事件推送到StateFlow中
     */
    fun postEvent(event: Int) {
        // 通过uniqueId,让每一个事件都是唯一的
        keyEvents.value = BehaviorKeyEvent(event)
    }

    /**
     * 事件数据类
     */
    data class BehaviorKeyEvent(val event: Int, val uniqueId: Long = System.nanoTime())
}
