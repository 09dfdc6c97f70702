/*
 * Wraps android.util.Log with a level gate, a shared tag prefix and splitting of long messages.
 * Each public method first checks its LogLevel's level against minLogLevel and isLogEnable.
 * One-argument calls get their tag from getTag, two-argument calls prepend baseTag to the given
 * tag, and both go through showLog. Three-argument calls hand the Throwable straight to Log and
 * are never split.
 */
package com.renrofen.aitv2.globel

import android.util.Log

object LogUtils {

    /**
     * Piece size in characters for showLog; a message of exactly this length is still written in
     * one call.
     */
    private const val maxLength = 3000

    /**
     * Prefix on every tag, whether given by the caller or taken from the stack, so all output from
     * this object can be filtered on it.
     */
    private var baseTag = "aiLog---"

    fun getBaseTag() = baseTag

    /**
     * 日志等级，只会输出不低于本等级的日志.
     */
    private const val minLogLevel = 3

    /**
     * As a const true this never turns logging off at run time; minLogLevel is the only filter
     * that applies.
     */
    private const val isLogEnable = true

    /**
     * The tag comes from getTag, so it names the class, method and line that called v.
     */
    fun v(message: String) {
        if (LogLevel.VERBOSE.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.VERBOSE, getTag(), message)
        }
    }


    fun v(tag: String, message: String) {
        if (LogLevel.VERBOSE.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.VERBOSE, baseTag + tag, message)
        }
    }

    /**
     * Unlike the two-argument form this skips showLog, so a long message is not split.
     */
    fun v(tag: String, message: String, throwable: Throwable) {
        if (LogLevel.VERBOSE.level >= minLogLevel && isLogEnable) {
            Log.v(baseTag + tag, message, throwable)
        }
    }

    fun d(message: String) {
        if (LogLevel.DEBUG.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.DEBUG, getTag(), message)
        }
    }

    fun d(tag: String, message: String) {
        if (LogLevel.DEBUG.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.DEBUG, baseTag + tag, message)
        }
    }

    fun d(tag: String, message: String, throwable: Throwable) {
        if (LogLevel.DEBUG.level >= minLogLevel && isLogEnable) {
            Log.d(baseTag + tag, message, throwable)
        }
    }

    fun i(message: String) {
        if (LogLevel.INFO.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.INFO, getTag(), message)
        }
    }

    fun i(tag: String, message: String) {
        if (LogLevel.INFO.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.INFO, baseTag + tag, message)
        }
    }

    fun i(tag: String, message: String, throwable: Throwable) {
        if (LogLevel.INFO.level >= minLogLevel && isLogEnable) {
            Log.i(baseTag + tag, message, throwable)
        }
    }

    fun w(message: String) {
        if (LogLevel.WARN.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.WARN, getTag(), message)
        }
    }

    fun w(tag: String, message: String) {
        if (LogLevel.WARN.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.WARN, baseTag + tag, message)
        }
    }

    fun w(tag: String, message: String, throwable: Throwable) {
        if (LogLevel.WARN.level >= minLogLevel && isLogEnable) {
            Log.w(baseTag + tag, message, throwable)
        }
    }

    fun e(message: String) {
        if (LogLevel.ERROR.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.ERROR, getTag(), message)
        }
    }

    fun e(tag: String, message: String) {
        if (LogLevel.ERROR.level >= minLogLevel && isLogEnable) {
            showLog(LogLevel.ERROR, baseTag + tag, message)
        }
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        if (LogLevel.ERROR.level >= minLogLevel && isLogEnable) {
            Log.e(baseTag + tag, message, throwable)
        }
    }

    private fun getTag(): String {
        val stackTrace = Throwable().stackTrace
        stackTrace.forEach {
            if (it.isNativeMethod) {
                return@forEach
            }
            if (it.className == Thread::class.java.name) {
                return@forEach
            }
            if (it.className == LogUtils::class.java.name) {
                return@forEach
            }
            val position = it.className.lastIndexOf(".") + 1
            return baseTag + String.format(
                "%s.%s(L:%d)",
                it.className.substring(position),
                it.methodName,
                it.lineNumber
            )
        }
        return baseTag
    }

    /**
     * Logs maxLength-sized pieces from the front at the same level and tag, then logs what
     * remains. A 7000-character message gives three calls of 3000, 3000 and 1000 characters, and
     * an empty message still gives one call.
     */
    private fun showLog(logLevel: LogLevel, mTag: String, message: String) {
        var imessage = message
        while (imessage.length > maxLength) {
            val subMessage = imessage.substring(0, maxLength)
            when (logLevel) {
                LogLevel.VERBOSE -> Log.v(mTag, subMessage)
                LogLevel.DEBUG -> Log.d(mTag, subMessage)
                LogLevel.INFO -> Log.i(mTag, subMessage)
                LogLevel.WARN -> Log.w(mTag, subMessage)
                LogLevel.ERROR -> Log.e(mTag, subMessage)
            }
            imessage = imessage.substring(maxLength)
        }
        when (logLevel) {
            LogLevel.VERBOSE -> Log.v(mTag, imessage)
            LogLevel.DEBUG -> Log.d(mTag, imessage)
            LogLevel.INFO -> Log.i(mTag, imessage)
            LogLevel.WARN -> Log.w(mTag, imessage)
            LogLevel.ERROR -> Log.e(mTag, imessage)
        }
    }
}
