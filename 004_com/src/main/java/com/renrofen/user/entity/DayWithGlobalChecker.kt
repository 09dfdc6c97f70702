/*
 * Works like a per-action day checker, but takes its interval from the global config and also
 * counts each allowed call against a shared global limit held by DayGlobal. The call count is kept
 * under invokedCountKey, while the start time is keyed by action alone, so all target actions of
 * one action share one waiting period. canInvoke checks, in order, frequency -1, an empty global
 * config, the per-key count, the start time and then the global limit, and writes state only when
 * all of them pass.
 */
package com.renrofen.user.entity

import com.renrofen.user.log.TagLogger
import com.sensorsdata.analytics.android.sdk.util.TimeUtils

/**
 * @Description 受全局最大频次限制的调用检测
 */
class DayWithGlobalChecker(private val action: String, private val targetAction: String?, private val frequency: Int = 0,
                           private val timeUnit: TimeUnit = TimeUnit.HOUR) : InvokeChecker {

    private val logger = TagLogger.create("DayWithGlobalChecker")
    /**
     * A null or empty targetAction counts under action itself; for example, action "a" with target
     * "b" counts under "a_b".
     */
    private val invokedCountKey: String = if (targetAction.isNullOrEmpty()) action else "${action}_$targetAction"

    private val store get() = DayGlobal.getInstance().getDayStore()

    init {
        // invokedCount and intervalTime2 are getters with no backing field, so reading them here
        // before they are declared is valid and queries the store and the config.
        logger.info("init, action: $action, frequency: $frequency,invokedCount: $invokedCount," +
                " targetAction: $targetAction" +
                ", intervalTime: $intervalTime2, timeUnit: $timeUnit")
    }

    private val intervalTime2 get() = DayGlobal.getInstance().getGlobalConfig().intervalTime

    private val invokedCount: Long get() = store.getLong(invokedCountKey, 0L)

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
            logger.error("frequency == -1, refuse invoke")
            return false
        }
        if (DayGlobal.getInstance().getGlobalConfig().isEmpty()) {
            logger.error("globalConfig is empty, refuse invoke")
            return false
        }
        // A frequency of 0 refuses every call while the stored count is 0 or more.
        if (frequency <= invokedCount) {
            logger.error("invokedCount >= frequency, refuse invoke")
            return false
        }
        // 该action有设置开始时间且现在未到开始时间
        val startTime = startTime
        if (startTime > 0 && now < startTime) {
            logger.error("nowTime < startTime, refuse invoke, nextTime: $formatStartTime")
            return false
        }

        // Because the global limit is tested last, a refusal here leaves the start time and both
        // counts untouched.
        return if(DayGlobal.getInstance().isDetailLimitReached()) {
            // 该action超过整体最大频次
            logger.error("globalCount + 1 >= detailMaxFre, refuse invoke, nextTime: $formatStartTime")
            false
        } else {
            val invokedCount = invokedCount
            // The log below calls formatStartTime, which rereads the store and so shows the start
            // time just written.
            store.put("${action}_start_time", now + timeUnit.toMillis(intervalTime2).toLong())
            store.put(invokedCountKey, invokedCount + 1)
            DayGlobal.getInstance().incrementGlobalCount()
            logger.info("$action invoke, nextTime: $formatStartTime, invokedCount: $invokedCount, " +
                    "globalCount: ${DayGlobal.getInstance().getGlobalCount()}")
            true
        }
    }

    fun getAction(): String = action

    fun getFrequency(): Int = frequency

    fun getTargetAction(): String? = targetAction

}
