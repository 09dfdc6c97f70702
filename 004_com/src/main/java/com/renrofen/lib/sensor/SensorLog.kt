/*
 * Filters debug and error output through one enable flag and a level threshold.
 */
package com.renrofen.lib.sensor

import android.util.Log

object SensorLog {
    internal var enable = true
        set(value) {
            logLevel = if(value) Log.VERBOSE else Log.ERROR
            field = value
        }
    private var logLevel = Log.VERBOSE

    private fun canPrintLog(level: Int) : Boolean {
        return enable && logLevel<=level
    }
    fun d(tag: String?, info: String) {
        if (canPrintLog(Log.DEBUG)) {
            Log.d("SensorLog.$tag", "$info")
        }
    }

    fun e(tag: String?, info: String) {
        if (canPrintLog(Log.ERROR)) {
            Log.e("SensorLog.$tag", "$info")
        }
    }
}
