/*
 * Decides whether a repeatable action may run. Its call count, next start time and first-run flag
 * are stored in StorageManager config under keys built from action. A first call is allowed only
 * when firstSwitch is set; without it, the first call is refused and starts an interval wait.
 * Later calls need repeatSwitch and a start time that has passed. Each allowed call advances the
 * count, and the call that reaches limitCount resets it to 0 and waits interval times stopCount.
 */
package com.renrofen.user.entity

import com.renrofen.n1.storage.StorageManager
import com.renrofen.user.log.TagLogger

/**
 * @Description 重复的调用检测
 */
class RepeatInvokeChecker(private val action: String, private val firstSwitch: Boolean = false,
                          private val repeatSwitch: Boolean = false, private val interval: Int = -1,
                          private val limitCount: Int = -1, private val stopCount: Int = 0,
                          private val timeUnit: TimeUnit = TimeUnit.HOUR) : InvokeChecker {

    private val logger = TagLogger.create("RepeatInvokeChecker")
    private var startTime = 0L

    init {
        logger.debug("init: action: $action, firstSwitch: $firstSwitch, repeatSwitch: $repeatSwitch" +
                ", interval: $interval, limitCount: $limitCount, stopCount: $stopCount, timeUnit: $timeUnit")
    }

    private val invokedCount: Long get() = StorageManager.getConfig().getLong(action, 0L)

    private val now get() = System.currentTimeMillis()

    private val nextStartTime get() = StorageManager.getConfig().getLong("${action}_start_time", 0L)

    /**
     * The flag defaults to true until a first-run branch clears it.
     */
    private val isFirstRun get() = StorageManager.getConfig().getBoolean("${action}_first_run", true)

    override fun canInvoke(): Boolean {
        // Both interval and limitCount default to -1, so a checker built with the defaults refuses
        // every call.
        if (interval < 0) {
            logger.error("canInvoke: interval is less than 0, refuse to invoke")
            return false
        }
        if (limitCount < 0) {
            logger.error("canInvoke: limitCount is less than 0, refuse to invoke")
            return false
        }

        try {
            // With firstSwitch set but a nonzero stored count, the flag stays true and the call
            // goes through the repeat checks below.
            val firstRun = invokedCount == 0L && firstSwitch && isFirstRun
            var nextStartTime = 0L
            when {
                firstRun -> {
                    StorageManager.getConfig().putBoolean("${action}_first_run", false)
                    logger.error("canInvoke: first run")
                }
                // 第一次执行且firstSwitch为false
                isFirstRun && !firstSwitch -> {
                    StorageManager.getConfig().putBoolean("${action}_first_run", false)
                    logger.error("canInvoke: first run but not firstSwitch")
                    // The first call is refused and schedules the next allowed start one interval
                    // later.
                    nextStartTime = now + timeUnit.toMillis(interval).toLong()
                    StorageManager.getConfig().put("${action}_start_time", nextStartTime)
                    return false
                }
                // 是否可重复触发
                !repeatSwitch -> {
                    // After the first run, every call is refused when repeatSwitch is off.
                    logger.error("canInvoke: not repeat")
                    return false
                }
                // 判断现在时间是否小于上次时间
                now < this.nextStartTime -> {
                    logger.error("canInvoke: start time is later than now time (nowTime: $now" +
                            ", startTime: ${this.nextStartTime})")
                    return false
                }
            }
            // 计算下一次启动时间
            this.startTime = invokedCount
            // Example: limitCount 3, interval 1 hour and stopCount 24. Counts 0 and 1 advance to 1
            // and 2 with a one-hour wait, and count 2 resets to 0 with a 24-hour wait.
            if (invokedCount < limitCount) {
                if (invokedCount + 1 >= limitCount) {
                    nextStartTime = now + timeUnit.toMillis(interval * stopCount).toLong()
                    StorageManager.getConfig().put(action, 0L)
                } else {
                    nextStartTime = now + timeUnit.toMillis(interval).toLong()
                    StorageManager.getConfig().put(action, invokedCount + 1)
                }
            }
            // When the count is at or above limitCount, for example when limitCount is 0,
            // nextStartTime stays 0 and writing it removes the time wait.
            StorageManager.getConfig().put("${action}_start_time", nextStartTime)
            logger.debug("canInvoke: nextStartTime: $nextStartTime")
            // 符合首次触发或可以重复触发
            return true
        } catch (e: Exception) {
            // Any exception thrown by storage access is logged here, and the call is then refused.
            logger.error("canInvoke: error", e)
        }
        return false
    }

    fun getAction(): String = action

    fun isFirstSwitch() = firstSwitch

    fun getInterval() = interval

    fun isRepeatSwitch() = repeatSwitch
}
