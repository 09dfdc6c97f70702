package com.renrofen.aitv2.globel

import android.util.Log

/**
 * The levels of [LogUtils]; [level] is Android's log priority, which LogUtils compares with its
 * lowest level to print.
 */
enum class LogLevel(val level: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
