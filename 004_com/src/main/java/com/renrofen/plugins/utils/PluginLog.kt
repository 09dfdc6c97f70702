/*
 * Writes plugin log lines to Android Log when the configured level is at least the level of the
 * call. Every logging method writes only when a type is supplied, producing "type: msg" under the
 * chosen tag. getStackTraceString turns a throwable into trace text but returns an empty string
 * when any cause is an UnknownHostException.
 */
package com.renrofen.plugins.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

object PluginLog {

    const val NONE_LEVEL = 0
    private const val TRACE_LEVEL = 5
    private const val DEBUG_LEVEL = 4
    private const val INFO_LEVEL = 3
    private const val WARN_LEVEL = 2
    private const val ERROR_LEVEL = 1
    var tag = "NewTV_Plugin"
    /**
     * Starts at TRACE_LEVEL so all calls pass; for example level 3 lets info, warn and error
     * through but blocks debug (4) and verbose (5), and NONE_LEVEL blocks all.
     */
    var level = TRACE_LEVEL

    /**
     * The tag parameter shadows the property; its default reads the property at call time, so
     * changes to PluginLog.tag apply to later calls.
     */
    fun debug(msg: String, type: String? = null, tag: String = this.tag) {
        if (level >= DEBUG_LEVEL) {
            type?.let { Log.d(tag, "$type: $msg") }
        }
    }

    fun info(msg: String, type: String? = null, tag: String = this.tag) {
        if (level >= INFO_LEVEL) {
            if (type == null) {
                return
            } else {
                Log.i(tag, "$type: $msg")
            }
        }
    }

    fun warn(msg: String, type: String? = null, tag: String = this.tag) {
        if (level >= WARN_LEVEL) {
            type?.let { Log.w(tag, "$type: $msg") }
        }

    }

    /**
     * Unlike the other methods, verbose takes no tag and always uses the shared property.
     */
    fun verbose(msg: String, type: String? = null) {
        if (level >= TRACE_LEVEL) {
            type?.let { Log.v(tag, "$type: $msg") }
        }
    }


    fun error(
        msg: String,
        throwable: Throwable? = null,
        type: String? = null,
        tag: String = this.tag
    ) {
        if (level >= ERROR_LEVEL) {
            // The two branches differ only in whether the throwable is passed to Log.e so its
            // stack trace is appended.
            if (throwable == null) {
                type?.let { Log.e(tag, "$type: $msg") }
            } else {
                type?.let { Log.e(tag, "$type: $msg", throwable) }
            }
        }
    }

    @JvmStatic
    fun getStackTraceString(e: Throwable?): String {
        if (e == null) {
            return ""
        }
        var throwable = e
        //如果网络异常就不要输出堆栈信息
        while (throwable != null) {
            // Walks the whole cause chain, so an IOException caused by an UnknownHostException
            // also returns an empty string.
            if (throwable is UnknownHostException) return ""
            throwable = throwable.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // Prints the trace of the original throwable, which includes its causes.
        e.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }
}
