/*
 * Tracks free-watch time against a limit of tryWatchMinutes. start reads the seconds already saved
 * in storage once. A one-second Timer task then adds the seconds elapsed since start, writes that
 * total back on each tick, and once it exceeds the limit posts listener.end() to the main thread
 * and cancels itself. cancel2 stops the task and drops the Timer so that a later start creates a
 * new one.
 */
package com.renrofen.plugin.player.player.countdown

import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.callback.FreeDurationListener
import java.util.Timer
import java.util.TimerTask

class FreeWatchTimer {
    private var timer: Timer? = null

    private var timerTask: TimerTask? = null
    var listener: FreeDurationListener? = null

    private var startTime: Long = 0
    var tryWatchMinutes: Int = 0

    fun cancel2() {
        timerTask?.cancel()
        timer?.cancel()
        timer = null
    }

    fun start() {
        if (timer == null) {
            timer = Timer()
        }
        // Cancelling the previous task stops a repeated start from leaving two tasks counting on
        // the same Timer.
        timerTask?.cancel()
        startTime = TimeUtils2.currentTimeMillis().toLong()
        val savedWatchTime = StorageManager.getConfig().getLong("FAST_TRY_WATCH_TIME", 0)
        timer?.apply {
            val task = object : TimerTask() {
                override fun run() {
                    TvLogHelper.error(TAG,
                            "观看时长:${(TimeUtils2.currentTimeMillis().toLong() - startTime) / 1000 + savedWatchTime},tryWatchTime:$tryWatchMinutes")
                    // Example: with a 5-minute limit and 290 seconds saved, end fires on the tick
                    // where 11 whole seconds have passed, because 301 > 300.
                    if ((TimeUtils2.currentTimeMillis().toLong() - startTime) / 1000 + savedWatchTime > tryWatchMinutes * 60) {
                        MainThreadPoster.getInstance().post {
                            listener?.end()
                        }
                        this.cancel()
                    }
                    StorageManager.getConfig().put("FAST_TRY_WATCH_TIME", (TimeUtils2.currentTimeMillis().toLong() - startTime) / 1000 + savedWatchTime)
                }
            }
            timerTask = task
            this.schedule(task, 1000, 1000)
        }
    }

    companion object {
        private const val TAG = "FastTimer"
    }
}
