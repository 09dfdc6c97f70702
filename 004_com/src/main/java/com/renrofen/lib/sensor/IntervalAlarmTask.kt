/*
 * Keeps a self-renewing wake-up alarm that calls a callback once per interval. start registers a
 * receiver for a private action, builds a broadcast PendingIntent for it and sets the first alarm.
 * Each receipt calls the callback and re-arms the alarm one interval later, so the chain lasts
 * until cancelTask unregisters the receiver and cancels the intent. The interval is held in
 * seconds and converted to milliseconds at every arming. After destroy the context is null, so
 * start does nothing.
 */
package com.renrofen.lib.sensor

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock

class IntervalAlarmTask(context: Application?) {

    companion object {
        const val TAG = "AlarmTask"
        private const val ALARM_ACTION = "com.renrofen.sensor.HEART_BEAT"
    }

    private var mIsRunning: Boolean = false
    private var mReceiverRegistered: Boolean = false
    private var mTaskTimeOver: OnTaskTimeOver? = null
    private var pendingIntent: PendingIntent? = null

    private var mContext: Application? = null

    /**
     * 间隔时间单位（秒）
     */
    private var mTimeInterval: Long = 0

    private var alarmManager: AlarmManager? = null

    init {
        // Default of 600 seconds, which getMTimeInterval turns into 600000 ms (ten minutes).
        mTimeInterval = 600
        mContext = context
        alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
    }


    fun interface OnTaskTimeOver {
        fun onTaskTimeOver(context: Context?)
    }

    private fun getMTimeInterval(): Long {
        return mTimeInterval * 1000
    }

    fun cancelTask() {
        // Not running means nothing to undo, so repeated calls are harmless; unregistering only
        // when registered avoids the IllegalArgumentException that unregisterReceiver throws for
        // an unknown receiver.
        if (mIsRunning) {
            if (mReceiverRegistered && (mContext != null)) {
                mContext?.unregisterReceiver(alarmReceiver)
            }
            mReceiverRegistered = false
            if (pendingIntent != null) {
                if (alarmManager != null) {
                    alarmManager?.cancel(pendingIntent)
                }
                pendingIntent = null
            }
            mIsRunning = false
        }
    }


    fun destroy(){
        cancelTask()
        mContext=null
        mTaskTimeOver=null
    }

    fun setTaskTimeOver(timeOver: OnTaskTimeOver?): IntervalAlarmTask {
        mTaskTimeOver = timeOver
        return this
    }

    /**
     * delay is in seconds and is read again at each arming, so a change also affects the re-arm
     * done in the receiver.
     */
    fun setTimeDelay(delay: Long): IntervalAlarmTask {
        mTimeInterval = delay
        return this
    }

    private val alarmReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The callback receives the stored Application rather than the receiver's context, and
            // it runs before the next alarm is set.
            mTaskTimeOver?.onTaskTimeOver(mContext)
            //设置下次闹钟触发时间
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getMTimeInterval(), pendingIntent)
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getMTimeInterval(), pendingIntent)
            }
        }
    }

    fun start() {
        if (!mIsRunning && (mContext != null)) {
            mIsRunning = true
            // Without an AlarmManager no receiver is registered and pendingIntent stays null, yet
            // mIsRunning is still set, so a later start does nothing until cancelTask runs.
            if (alarmManager != null) {
                val filter = IntentFilter(ALARM_ACTION)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mContext?.registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    mContext?.registerReceiver(alarmReceiver, filter)
                }
                mReceiverRegistered = true
                // Apps targeting Android 12 or later must state mutability, and FLAG_IMMUTABLE is
                // available from M.
                val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
                pendingIntent = PendingIntent.getBroadcast(mContext, 0, Intent(ALARM_ACTION), flags)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getMTimeInterval(), pendingIntent)
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + getMTimeInterval(), pendingIntent)
            }else {
                // The first trigger is now rather than one interval ahead, so the callback fires
                // at once.
                alarmManager?.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime(), getMTimeInterval(),pendingIntent)
            }
        }
    }
}
