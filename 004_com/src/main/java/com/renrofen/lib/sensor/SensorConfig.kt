/*
 * Keeps a process-wide map from each event name to the parameter keys reported with it, seeded
 * with appQuit mapped to duration. addTrackEvent overwrites any earlier entry for the same event,
 * first logging a stack trace if Configuration turns on repeat watching. getTrackParams returns
 * the stored array, or logs and returns null.
 */
package com.renrofen.lib.sensor

import android.util.Log

object SensorConfig {

    /**
     * 页面上报事件
     */
    private val trackEvent = HashMap<String, Array<String>>()

    /**
     * This block runs after the trackEvent initializer above it, which keeps the map non-null
     * here. Because it runs on first access, appQuit is already present, so a later addTrackEvent
     * for it counts as a repeat.
     */
    init {
        addTrackEvent(Sensor.EVENT_APP_QUIT, arrayOf(Sensor.DURATION))
    }

    /**
     * 添加上报事件及其参数
     */
    fun addTrackEvent(event: String, params: Array<String>) {
        val c = Configuration.get()
        if (c != null && c.isWatchRepeatRegisterEvent && trackEvent.containsKey(event)) {
            // The Throwable is built only to capture the caller's stack for the log message and is
            // never thrown.
            val stack = Log.getStackTraceString(Throwable("[WatchRepeatRegister:event] $event stack ->"))
            SensorLog.e(Sensor.TAG, stack)
        }
        trackEvent[event] = params
    }

    fun getTrackParams(event: String): Array<String>? {
        // params is a non-null array, so a null from this method always means the event was never
        // registered.
        if (trackEvent.containsKey(event)) {
            return trackEvent[event]
        }
        SensorLog.e(Sensor.TAG, "trackEvent:$event is not found")
        return null
    }
}
