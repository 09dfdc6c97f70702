/*
 * Turns one target's schedule entries into timed live-state notifications. scheduleAlarms checks
 * each entry against the current clock, reports its state right away through alarmNotify, and arms
 * an AlarmTask for the next boundary. When a task fires, onAlarm reports that state and arms the
 * following one, so the chain runs will-start, start, end. Every armed task sits in pendingTasks
 * until it fires or release is called. Once a firing leaves the list empty, the builder hands
 * itself back through creator.dispatch.
 */
package com.renrofen.libary.alarm

import android.content.Context
import android.text.TextUtils
import com.renrofen.libary.AlarmCallback
import com.renrofen.libary.LiveStateHandler
import com.renrofen.libary.datetime.DateUtils
import com.renrofen.libary.entity.AlarmEntity
import com.renrofen.libary.entity.AlarmTargetEntity
import com.renrofen.libary.entity.LiveEnd
import com.renrofen.libary.entity.LiveStart
import com.renrofen.libary.entity.LiveWillStart
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.v2.watchstate.PlaybackInfo

/**
 * 节目单数据中4种定时器
 */
internal class AlarmBuilder(
    id: String,
    var alarmNotify: LiveStateHandler?,
    var creator: AlarmCallback?
) : AlarmTask.AlarmListener {
    /**
     * 构建器的id
     */
    val builderId: String = id

    /**
     * 待执行的任务
     */
    private var pendingTasks: ArrayList<AlarmTask>? = ArrayList()

    /**
     * 直播开始时间
     */
    private var startTime: Long = 0

    /**
     * 直播结束时间
     */
    private var endTime: Long = 0

    /**
     * Each notify helper does nothing once alarmNotify is null, as it is after release; otherwise
     * it calls the optional listener, then records the builder id with that helper's own state
     * code and the entry.
     */
    private fun notifyLiveBack(stateListener: LiveStateHandler?, data: AlarmEntity?) {
        if (stateListener == null) {
            return
        }
        stateListener.getListener()?.onLiveBack(builderId, data)
        stateListener.updateState(builderId, 2, data)
    }

    private fun notifyLiveEnd(stateListener: LiveStateHandler?, data: AlarmEntity?) {
        if (stateListener == null) {
            return
        }
        stateListener.getListener()?.onLiveEnd(builderId, data)
        stateListener.updateState(builderId, 0, data)
    }

    private fun notifyLiveStart(stateListener: LiveStateHandler?, data: AlarmEntity?) {
        if (stateListener == null) {
            return
        }
        stateListener.getListener()?.onLiveStart(builderId, data)
        stateListener.updateState(builderId, 4, data)
    }

    private fun notifyLiveWillStart(
        stateListener: LiveStateHandler?,
        data: AlarmEntity?
    ) {
        if (stateListener == null) {
            return
        }
        stateListener.getListener()?.onLiveWillStart(builderId, data)
        stateListener.updateState(builderId, 3, data)
    }

    private fun notifyUnStart(stateListener: LiveStateHandler?, data: AlarmEntity?) {
        if (stateListener == null) {
            return
        }
        stateListener.getListener()?.onUnStart(builderId, data)
        stateListener.updateState(builderId, 1, data)
    }

    /**
     * 任一编码为空，或前两个编码不一致时返回true
     */
    private fun isTpCodeMismatch(ch: String?, tpCode: String?, tcCode: String?): Boolean {
        if (ch.isNullOrEmpty() || tpCode.isNullOrEmpty()
            || !TextUtils.equals(ch, tpCode) || tcCode.isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

    /**
     * Arms a one-shot task only if the target time is still ahead; a time already passed arms
     * nothing, so the chain can stop there. Any exception while building or starting the task is
     * printed and swallowed.
     */
    private fun scheduleTask(context: Context?, time: Long, data: Any?) {
        try {
            // Delay in ms, e.g. a target 90 000 ms from now gives an interval of 90 000.
            val actionTime = time - System.currentTimeMillis()
            if (actionTime > 0) {
                val task = AlarmTask(context)
                    .setInterval(actionTime)
                    .setListener(this)
                    .setAction(
                        "com.renrofen.alarm.notify." + System.currentTimeMillis() + "." +
                                DateUtils.formatDateTime(time)
                    )
                    .setExtra(data)
                    .setOneShot()
                // The task is listed before it starts so onAlarm can remove it and release can
                // release it.
                pendingTasks?.add(task)
                task.start2()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fired task is removed first and any follow-up task is added before the emptiness check,
     * so dispatch happens only when no further boundary was armed.
     */
    override fun onAlarm(task: AlarmTask, data: Any?, context: Context?) {
        TvLogHelper.debug(TAG, "onTaskTimeOver()")
        pendingTasks?.let {
            it.remove(task)
        }
        when (data) {
            is LiveStart -> {
                notifyLiveStart(alarmNotify, data.data)
                // The end comes from the entry itself, without the 3-minute grace, falling back to
                // the endTime field of the most recently processed entry.
                scheduleTask(
                    context,
                    data.data?.endTime?.toLong() ?: endTime,
                    LiveEnd(data.data)
                )
            }
            is LiveEnd -> {
                notifyLiveEnd(alarmNotify, data.data)
            }

            is LiveWillStart -> {
                notifyLiveWillStart(alarmNotify, data.data)
                // Falls back to the startTime field of the most recently processed entry.
                scheduleTask(
                    context,
                    data.data?.startTime?.toLong() ?: startTime,
                    LiveStart(data.data)
                )
            }
        }

        // Also true after release, since the list is then null.
        if (pendingTasks.isNullOrEmpty()) {
            TvLogHelper.debug(TAG, "all tasks complete()")
            this@AlarmBuilder.creator?.dispatch(this@AlarmBuilder.builderId, this)
        }
    }

    /**
     * 释放定时器
     */
    fun release() {
        // Releases every armed task, then drops the list and the state handler so tasks firing
        // later report nothing.
        pendingTasks?.let {
            for (pendingTask in it) {
                pendingTask.release()
            }
        }
        pendingTasks?.clear()
        pendingTasks = null
        alarmNotify = null
    }

    /**
     * 根据数据创建几个定时器
     * @param config 定时配置
     * @param alarmData 数据源
     */
    fun scheduleAlarms(
        context: Context?,
        config: PlaybackInfo,
        alarmData: AlarmTargetEntity?
    ): Boolean {
        // A null target or null content returns false, and so does an empty content list.
        val content = alarmData?.content ?: return false
        var isMatched = false
        // startTime and endTime are overwritten for each entry, and an exception on one entry is
        // printed before the loop moves on. Only the will-start, playing and not-started cases set
        // isMatched, so a target whose entries have all ended returns false.
        for (alarmEntity in content) {
            try {
                startTime = alarmEntity.startTime.toLong()
                endTime = alarmEntity.endTime.toLong()
                // config.timestamp is the lead time. Example: a lead of 600 000 and a start at
                // 10:00:00 give a will-start window from 09:50:00.001 to just before 10:00:00. The
                // playing case covers from 1 ms before start until 3 minutes after end.
                val currTime = System.currentTimeMillis()

                //根据当前节目单的数据创建4中定时器
                if (currTime < startTime && currTime >= startTime + 1 - config.timestamp) {
                    //将要开始
                    TvLogHelper.debug(TAG, config.title + " willStart()")
                    notifyLiveWillStart(alarmNotify, alarmEntity)
                    scheduleTask(
                        context,
                        startTime,
                        LiveStart(alarmEntity)
                    )
                    isMatched = true
                } else if (currTime < endTime + 3 * 60 * 1000
                    && currTime >= startTime - 1
                ) {
                    TvLogHelper.debug(TAG, config.title + " playing()")
                    // 正在直播
                    notifyLiveStart(alarmNotify, alarmEntity)
                    // End is armed 180 000 ms after the scheduled end, e.g. an end at 11:00:00
                    // fires at 11:03:00.
                    scheduleTask(
                        context,
                        endTime + 3 * 60 * 1000,
                        LiveEnd(alarmEntity)
                    )
                    isMatched = true
                } else if (currTime >= endTime) {
                    // When end is not before start, this is reached only after the 3-minute grace,
                    // and nothing is armed.
                    TvLogHelper.debug(TAG, config.title + " end()")
                    //已结束,
                    notifyLiveEnd(alarmNotify, alarmEntity)

                    alarmEntity.extend?.let {
                        val tpCode = it["tpCode"]
                        val chTpCode = it["pTpCode"]
                        val tcCode = it["tcCode"]
                        val vid = it["vid"]
                        // The check receives pTpCode, then tpCode, then vid as its third code, so
                        // live-back is reported when pTpCode or tpCode is empty, when they differ,
                        // or when vid is empty.
                        if (isTpCodeMismatch(chTpCode, tpCode, vid)) {
                            notifyLiveBack(alarmNotify, alarmEntity)
                        }
                    }

                } else {
                    //处理未开始
                    TvLogHelper.debug(TAG, config.title + " attach()")
                    // Before the lead window, will-start is armed at start minus lead time, e.g.
                    // 09:50:00 in the example above.
                    scheduleTask(
                        context,
                        startTime - config.timestamp,
                        LiveWillStart(alarmEntity, config.timestamp)
                    )

                    alarmEntity.extend?.let {
                        val tcCode = it["tcCode"]
                        val vid = it["vid"]
                        // Not-started is reported only when extend exists and vid is null or
                        // empty.
                        if (vid.isNullOrEmpty()) {
                            notifyUnStart(alarmNotify, alarmEntity)
                        }
                    }
                    isMatched = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return isMatched
    }

    companion object {
        private const val TAG = "AlarmBuilder"
    }
}
