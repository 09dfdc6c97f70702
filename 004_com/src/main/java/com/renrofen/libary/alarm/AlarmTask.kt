/*
 * Schedules a wake-up alarm that broadcasts an intent with the configured action after interval
 * milliseconds, and calls the listener when a matching broadcast arrives. Builder-style setters
 * configure the task; start2 then registers a receiver for the action on the application context,
 * creates the broadcast PendingIntent and sets the alarm. The started flag makes repeated starts
 * and cancels do nothing. Unless setOneShot was called, each received broadcast re-arms the alarm
 * for another interval on API 19 and above, while older APIs use a repeating alarm. A one-shot
 * task cancels and releases itself after its first callback.
 */
package com.renrofen.libary.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.SystemClock
import com.renrofen.libary.entity.LiveStart
import com.renrofen.log.TvLogHelper

/**
 * 定时任务
 */

class AlarmTask(context: Context?) {

    /**
     * The application context is used both to register and to unregister the receiver, so the two
     * calls always match.
     */
    private var context: Context? = context?.applicationContext

    private var alarmManager: AlarmManager?
    private var pendingIntent: PendingIntent? = null

    /**
     * The default interval is 3 hours: 3 * 60 * 60 * 1000 = 10,800,000 ms.
     */
    private var interval: Long = 3 * 60 * 60 * 1000
    private var started: Boolean = false
    private var oneShot: Boolean = false

    private var action: String = ""
    private var extra: Any? = null

    private var leadTime: Long = 0

    private var listener: AlarmListener? = null

    companion object {
        const val TAG = "AlarmTask"
    }

    init {
        alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
    }

    fun setAction(action: String): AlarmTask {
        this.action = action
        return this
    }

    fun setLeadTime(leadTime: Long): AlarmTask {
        this.leadTime = leadTime
        return this
    }

    fun setExtra(extra: Any?): AlarmTask {
        this.extra = extra
        if (this.extra is LiveStart) {
            // For a LiveStart extra, leadTime comes from beforeTime, or 0 when that is null.
            setLeadTime((this.extra as LiveStart).beforeTime?.toLong() ?: 0);
        }
        return this
    }

    fun setOneShot(): AlarmTask {
        this.oneShot = true
        return this
    }

    interface AlarmListener {
        fun onAlarm(task: AlarmTask, extra: Any?, context: Context?)
    }

    fun setListener(listener: AlarmListener?): AlarmTask {
        this.listener = listener
        return this
    }

    fun setInterval(interval: Long): AlarmTask {
        this.interval = interval
        return this
    }

    fun cancelTask2() {
        // Does nothing unless start2 ran, which avoids unregistering a receiver that was never
        // registered.
        if (started) {
            TvLogHelper.debug(TAG, "cancelTask(m=" + action + ")")
            context?.unregisterReceiver(receiver)
            pendingIntent?.let {
                alarmManager?.cancel(it)
                pendingIntent = null
            }
            started = false
        }
    }

    fun release() {
        // Cancels before dropping references, because cancelling needs the context, the alarm
        // manager and the pending intent.
        cancelTask2()
        context = null
        listener = null
        extra = null
        pendingIntent = null
        alarmManager = null
    }

    fun start2() {
        if (started) {
            return
        }
        TvLogHelper.debug(TAG, "start(delay=" + interval + " action=" + action + " extend=" + extra + ")")

        // The flag is set before the null check, so a task with no alarm manager still counts as
        // started.
        started = true
        if (alarmManager != null) {
            val intentFilter = IntentFilter(action)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above the receiver is registered as not exported, so only
                // broadcasts from the app itself reach it, and the app's own PendingIntent is one
                // of them.
                context?.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context?.registerReceiver(receiver, intentFilter)
            }
            val i = Intent(action)
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
            // With request code 0 and an intent that holds only the action, tasks that share an
            // action get the same PendingIntent, and therefore the same alarm.
            pendingIntent = PendingIntent.getBroadcast(context, 0, i, flags)
        }
        // Elapsed-realtime wakeup alarms count time spent in sleep and wake the device, so the
        // alarm is due interval ms after the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 使用setExactAndAllowWhileIdle 精确定时，
            alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 使用setExact 精确定时，
            alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent)
        } else {
            // Below KitKat the alarm repeats by itself, and the first firing is due after interval.
            alarmManager?.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, interval, pendingIntent)
        }
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == action) {
                TvLogHelper.debug(TAG, "onReceive(m=" + action + " action=" + intent.action + ")")
                // The listener runs before the alarm is re-armed and gets the stored extra and the
                // application context rather than the receiver's context.
                listener?.onAlarm(this@AlarmTask, extra, this@AlarmTask.context)
                // Only API 19 and above re-arm here, because below that setRepeating already
                // repeats.
                if (!oneShot) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager?.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 使用setExact 精确定时，
                        alarmManager?.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent)
                    }
                } else {
                    // cancelTask2 unregisters this receiver from inside its own callback; the
                    // cancel inside release then does nothing because started is already false.
                    cancelTask2()
                    release()
                }
            }
        }
    }

}
