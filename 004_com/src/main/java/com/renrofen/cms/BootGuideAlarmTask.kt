/*
 * Runs a periodic task on the AlarmManager: start registers a private broadcast receiver, builds
 * the broadcast PendingIntent and arms an exact wakeup alarm mTimeInterval seconds ahead. Each
 * firing calls the OnTaskTimeOver callback if one is set, then rereads the interval from BootGuide
 * config. It either re-arms the same PendingIntent or, if the interval changed, cancels and
 * restarts. mIsRunning keeps start and cancelTask from registering or unregistering twice.
 * Configure with setTaskTimeOver and setTimeDelay, call start, and end with destroy.
 */
package com.renrofen.cms

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.renrofen.log.TvLogHelper

class BootGuideAlarmTask(context: Application?) {
    companion object {
        const val TAG = "BootGuideAlarmTask"

        private const val ALARM_ACTION = "com.renrofen.cboxtv.REFRESH_BOOT_GUIDE"
        private const val REFRESH_CONFIG_TIME = "REFRESH_CONFIG_TIME"
        /**
         * In seconds: 10800 s × 1000 gives a 10,800,000 ms (three-hour) delay.
         */
        private const val DEFAULT_TIME_INTERVAL: Long = 10800
    }

    private var mContext: Application? = null
    private var mTaskTimeOver: OnTaskTimeOver? = null

    private val alarmReceiver: BroadcastReceiver
    private var alarmManager: AlarmManager? = null
    private var pendingIntent: PendingIntent? = null

    /**
     * 刷新时间间隔时间 单位秒
     */
    private var mTimeInterval: Long = DEFAULT_TIME_INTERVAL

    private var mIsRunning: Boolean = false

    init {
        this.mContext = context
        this.alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

        mTimeInterval = refreshTimeDelay()

        alarmReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                TvLogHelper.debug(TAG, "onReceive(action=${intent.action})")

                mTaskTimeOver?.onTaskTimeOver(mContext)

                // 定时器停止，重启之前更新刷新事件
                val isChange = refreshTimeDelay().let {
                    if (it != mTimeInterval) {
                        mTimeInterval = it
                        true
                    } else {
                        false
                    }
                }
                // Exact alarms fire once, so the next one is armed here; below KitKat neither
                // branch runs, because the setRepeating alarm from start keeps firing on its own.
                if (!isChange) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + mTimeInterval * 1000,
                                pendingIntent)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                SystemClock.elapsedRealtime() + mTimeInterval * 1000,
                                pendingIntent)
                    }
                } else {
                    // Restarting re-registers the receiver and arms a fresh alarm with the new
                    // interval; for example, a config change from 10800 to 3600 puts the next
                    // firing one hour out.
                    cancelTask()
                    start()
                }
            }

        }
    }

    /**
     * Returns the numeric REFRESH_CONFIG_TIME value when it is non-empty, otherwise the current
     * interval. A non-numeric value throws NumberFormatException, which is caught, so for example
     * "abc" keeps 10800.
     */
    private fun refreshTimeDelay(): Long {
        val mTimeInterval = this.mTimeInterval
        // 获取配置文件的刷新时间间隔
        try {
            BootGuide.getBaseUrl(REFRESH_CONFIG_TIME).let {
                TvLogHelper.debug(TAG, "refresh time delay = $it")
                if (it.isNotEmpty()) {
                    val time = it.toLong()
                    if (time != mTimeInterval) {
                        return time
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return mTimeInterval
    }

    fun cancelTask() {
        TvLogHelper.debug(TAG, "cancelTask()")

        // 清楚上次的
        if (!mIsRunning) {
            return
        }

        mContext?.unregisterReceiver(alarmReceiver)
        pendingIntent?.let {
            alarmManager?.cancel(it)
            pendingIntent = null
        }
        mIsRunning = false
    }

    fun destroy() {
        cancelTask()
        mContext = null
        mTaskTimeOver = null
    }

    interface OnTaskTimeOver {
        fun onTaskTimeOver(context: Context?)
    }

    fun setTaskTimeOver(taskTimeOver: OnTaskTimeOver?): BootGuideAlarmTask {
        mTaskTimeOver = taskTimeOver
        return this
    }

    /**
     * A null delay is ignored. A changed delay restarts a running alarm so that it counts from
     * now; otherwise the delay waits for the next start. A non-empty config value that differs
     * still replaces it at the next firing: 60 followed by a config value of 3600 gives one 60 s
     * wait, then hourly firings.
     */
    fun setTimeDelay(timeDelay: Long?): BootGuideAlarmTask {
        timeDelay?.let {
            val isChange = it != mTimeInterval
            mTimeInterval = it

            if (isChange && mIsRunning) {
                cancelTask()
                start()
            }
        }
        return this
    }

    fun start() {
        if (mIsRunning) {
            return
        }

        TvLogHelper.debug(TAG, "start(delay=${mTimeInterval}S)")

        // Set before scheduling, so a second start is ignored even if alarmManager is null.
        this.mIsRunning = true

        // 启动刷新服务
        alarmManager?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Other apps cannot send broadcasts to this receiver.
                mContext?.registerReceiver(alarmReceiver, IntentFilter(ALARM_ACTION), Context.RECEIVER_NOT_EXPORTED)
            } else {
                mContext?.registerReceiver(alarmReceiver, IntentFilter(ALARM_ACTION))
            }
            val flags = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, Intent(ALARM_ACTION), flags)
        }

        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + mTimeInterval * 1000,
                    pendingIntent)
        } else if (Build.VERSION.SDK_INT >= 19) {
            alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + mTimeInterval * 1000,
                    pendingIntent)
        } else {
            // Below API 19 the first firing is immediate, then one follows every mTimeInterval
            // seconds.
            alarmManager?.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime(), mTimeInterval * 1000,
                    pendingIntent)
        }
    }

}
