/*
 * Sends the ad library's error and info lines to the tvlog Log under tag "ADLibrary", only when
 * enableXlog is true; d prints nothing at any level.
 */
package com.renrofen.ad

import com.renrofen.tvlog.Log

object ADLog {
    val TAG = "ADLibrary"
    var logLevel: Int = 4

    fun d(message: String) {
        // debug messages are not printed
    }

    fun e(message: String) {
        if (enableXlog) {
            Log.e(TAG, message)
        }
    }

    fun i(message: String) {
        if (enableXlog) {
            Log.i(TAG, message)
        }
    }

    fun setDebugLevel(level: Int) {
        ADLog.logLevel = level
    }

    var enableXlog: Boolean = false
}
