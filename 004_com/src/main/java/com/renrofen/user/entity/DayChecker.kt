/*
 * Limits how often an action may run by keeping a call count and a next allowed start time in the
 * day store, both keyed by the action string. canInvoke refuses when frequency is -1, when the
 * count has reached a positive frequency, or when the stored start time is still ahead. Otherwise
 * it moves the start time forward by intervalTime and increments the count.
 */
package com.renrofen.user.entity

import com.renrofen.user.log.TagLogger
import com.sensorsdata.analytics.android.sdk.util.TimeUtils

class DayChecker(private val action: String, private val frequency: Int = 0,
                 private val intervalTime: Int = 0,
                 private val timeUnit: TimeUnit = TimeUnit.HOUR) : InvokeChecker {

    private val store get() = DayGlobal.getInstance().getDayStore()

    private val logger = TagLogger.create("DayChecker")

    init {
        logger.info("init, action: $action, frequency: $frequency, intervalTime: $intervalTime, timeUnit: $timeUnit")
    }

    private val invokedCount: Long get() = store.getLong(action, 0L)

    /**
     * When no start time is stored, this getter writes the current time but still returns 0, so
     * the first check passes and later reads see the stored value.
     */
    private val startTime get() = store.getLong("${action}_start_time", 0L).run {
        if (this == 0L) {
            store.put("${action}_start_time", System.currentTimeMillis())
        }
        this
    }

    private val formatStartTime get() = TimeUtils.formatTime(startTime, "yyyy-MM-dd HH:mm:ss.SSS")

    private val now get() = System.currentTimeMillis()

    override fun canInvoke(): Boolean {
        if (frequency == -1) {
            logger.info("frequency == -1, not allow invoke")
            return false
        }
        val invokeCount = invokedCount
        // A frequency of 0 makes the range empty, so there is no count limit; with frequency 3, a
        // count of 3 or more is refused.
        if (frequency in 1..invokeCount) {
            logger.error("invokedCount >= frequency, refuse invoke")
            return false
        }
        // 该action有设置开始时间且现在未到开始时间
        val startTime = startTime
        if (startTime > 0 && now < startTime) {
            logger.error("nowTime < startTime, refuse invoke, nextTime: $formatStartTime")
            return false
        }
        val invokedCount = invokedCount
        // With intervalTime 0 the next start equals now, so the next call is held back only by the
        // count limit.
        store.put("${action}_start_time", now + timeUnit.toMillis(intervalTime).toLong())
        store.put(action, invokedCount + 1)
        logger.info("$action invoke, nextTime: $formatStartTime, invokedCount: $invokedCount")
        return true
    }

    fun getAction(): String = action

}
