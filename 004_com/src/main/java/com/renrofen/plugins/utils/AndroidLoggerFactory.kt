/*
 * Implements Shadow's ILoggerFactory by handing out NamedLogger instances, one cached per non-null
 * name in a concurrent map and one shared instance for a null name. Each NamedLogger reports every
 * level enabled and funnels all its overloads into a private log method. Overloads that take
 * placeholder arguments format them through LogFormatter first, so log always receives finished
 * text, a level number and an optional throwable.
 */
package com.renrofen.plugins.utils

import com.tencent.shadow.core.common.ILoggerFactory
import com.tencent.shadow.core.common.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object AndroidLoggerFactory : ILoggerFactory {
    /**
     * Built lazily on first lookup and safe for concurrent getLogger calls; null is never stored
     * because ConcurrentHashMap rejects null keys.
     */
    private val loggerMap: ConcurrentMap<String?, Logger> by lazy {
        ConcurrentHashMap<String?, Logger>()
    }
    /**
     * Handles the null name separately because the map above cannot hold a null key.
     */
    private val nullNameLogger: Logger by lazy {
        NamedLogger(null)
    }
    override fun getLogger(name: String?): Logger {
        if (name == null) {
            return nullNameLogger
        }
        // A plain read serves the common case; on a miss two threads may each build a logger, and
        // putIfAbsent keeps only the first, so the loser adopts the stored one and every caller
        // for a name gets the same instance.
        var result = loggerMap[name]
        if (result == null) {
            result = NamedLogger(name)
            val logger = loggerMap.putIfAbsent(name, result)
            if (logger != null) {
                result = logger
            }
        }
        return result
    }


    /**
     * Higher numbers mean more detailed levels, matching the numbering used by PluginLog.
     */
    private const val TRACE_LEVEL = 5
    private const val DEBUG_LEVEL = 4
    private const val INFO_LEVEL = 3
    private const val WARN_LEVEL = 2
    private const val ERROR_LEVEL = 1
    /**
     * Keeps the name it was created with, returned by getName; the shared null-name logger holds
     * null.
     */
    class NamedLogger(private var loggerName: String?) : Logger {

        /**
         * Every trace, debug, info, warn and error overload ends here with its level constant, the
         * final message text and the throwable or null.
         */
        private fun log(level: Int, message: String, throwable: Throwable?) {
            // Nothing is printed; only the logger name is turned into a tag string
            loggerName.toString()
        }

        override fun getName(): String? {
            return loggerName
        }

        /**
         * The enabled checks return true for every level without consulting any level setting.
         */
        override fun isTraceEnabled(): Boolean {
            return true
        }

        override fun trace(msg: String) {
            log(TRACE_LEVEL, msg, null)
        }

        /**
         * LogMessage.message may be null, so it is replaced by an empty string to satisfy log's
         * non-null parameter.
         */
        override fun trace(format: String?, arg: Any?) {
            log(TRACE_LEVEL, LogFormatter.format(format, arg).message ?: "", null)
        }

        override fun trace(format: String?, arg1: Any?, arg2: Any?) {
            log(TRACE_LEVEL, LogFormatter.format(format, arg1, arg2).message ?: "", null)
        }

        /**
         * The vararg arguments arrive as an array and are passed to arrayFormat rather than
         * format.
         */
        override fun trace(format: String?, vararg arguments: Any?) {
            log(TRACE_LEVEL, LogFormatter.arrayFormat(format, arguments).message ?: "", null)
        }

        override fun trace(msg: String, t: Throwable?) {
            log(TRACE_LEVEL, msg, t)
        }

        override fun isDebugEnabled(): Boolean {
            return true
        }

        override fun debug(msg: String) {
            log(DEBUG_LEVEL, msg, null)
        }

        override fun debug(format: String?, arg: Any?) {
            log(DEBUG_LEVEL, LogFormatter.format(format, arg).message ?: "", null)
        }

        override fun debug(format: String?, arg1: Any?, arg2: Any?) {
            log(DEBUG_LEVEL, LogFormatter.format(format, arg1, arg2).message ?: "", null)
        }

        override fun debug(format: String?, vararg arguments: Any?) {
            log(DEBUG_LEVEL, LogFormatter.arrayFormat(format, arguments).message ?: "", null)
        }

        override fun debug(msg: String, t: Throwable?) {
            log(DEBUG_LEVEL, msg, t)
        }

        override fun isInfoEnabled(): Boolean {
            return true
        }

        override fun info(msg: String) {
            log(INFO_LEVEL, msg, null)
        }

        override fun info(format: String?, arg: Any?) {
            log(INFO_LEVEL, LogFormatter.format(format, arg).message ?: "", null)
        }

        override fun info(format: String?, arg1: Any?, arg2: Any?) {
            log(INFO_LEVEL, LogFormatter.format(format, arg1, arg2).message ?: "", null)
        }

        override fun info(format: String?, vararg arguments: Any?) {
            log(INFO_LEVEL, LogFormatter.arrayFormat(format, arguments).message ?: "", null)
        }

        override fun info(msg: String, t: Throwable?) {
            log(INFO_LEVEL, msg, t)
        }

        override fun isWarnEnabled(): Boolean {
            return true
        }

        override fun warn(msg: String) {
            log(WARN_LEVEL, msg, null)
        }

        override fun warn(format: String?, arg: Any?) {
            log(WARN_LEVEL, LogFormatter.format(format, arg).message ?: "", null)
        }

        /**
         * Same pattern as the other levels, differing only in the WARN_LEVEL constant passed to
         * log.
         */
        override fun warn(format: String?, vararg arguments: Any?) {
            log(WARN_LEVEL, LogFormatter.arrayFormat(format, arguments).message ?: "", null)
        }

        override fun warn(format: String?, arg1: Any?, arg2: Any?) {
            log(WARN_LEVEL, LogFormatter.format(format, arg1, arg2).message ?: "", null)
        }

        override fun warn(msg: String, t: Throwable?) {
            log(WARN_LEVEL, msg, t)
        }

        override fun isErrorEnabled(): Boolean {
            return true
        }

        override fun error(msg: String) {
            log(ERROR_LEVEL, msg, null)
        }

        override fun error(format: String?, arg: Any?) {
            log(ERROR_LEVEL, LogFormatter.format(format, arg).message ?: "", null)
        }

        override fun error(format: String?, arg1: Any?, arg2: Any?) {
            log(ERROR_LEVEL, LogFormatter.format(format, arg1, arg2).message ?: "", null)
        }

        override fun error(format: String?, vararg arguments: Any?) {
            log(ERROR_LEVEL, LogFormatter.arrayFormat(format, arguments).message ?: "", null)
        }

        override fun error(msg: String, t: Throwable?) {
            log(ERROR_LEVEL, msg, t)
        }
    }
}
