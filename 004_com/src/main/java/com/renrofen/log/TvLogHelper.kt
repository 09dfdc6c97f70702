package com.renrofen.log

import android.content.Context
import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.tvlog.Log
import com.renrofen.utils.SystemUtils
import kotlin.Unit
import kotlin.jvm.JvmStatic

object TvLogHelper {

    /**
     * Tag used by the overloads that take only a message or only a throwable.
     */
    const val TAG = "TvLogger"

    /**
     * Send a [Log.DEBUG] log message.
     *
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun debug(msg: String?): Int {
        return Log.d(TAG, msg)
    }

    /**
     * Send a [Log.DEBUG] log message.
     *
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun debug(tag: String?, msg: String?): Int {
        return Log.d(tag, msg)
    }

    /**
     * Send a [Log.DEBUG] log message and log the exception.
     *
     * @param tag  Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg  The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun debug(tag: String?, msg: String?, tr: Throwable): Int {
        return Log.d(tag, msg, tr)
    }

    /**
     * Send an [Log.ERROR] log message.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun error(msg: String?): Int {
        return Log.e(TAG, msg)
    }

    /**
     * Send an [Log.ERROR] log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun error(tag: String?, msg: String?): Int {
        return Log.e(tag, msg)
    }

    /**
     * Send a [Log.ERROR] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun error(tag: String?, msg: String?, tr: Throwable?): Int {
        // A null throwable falls back to the two-argument Log.e, so the message is still logged,
        // just without a stack trace.
        return tr?.let {
            Log.e(tag, msg, it)
        } ?: run {
            Log.e(tag, msg)
        }
    }

    @JvmStatic
    fun error(throwable: Throwable?): Int {
        // Logs the throwable under TAG with an empty message. For null nothing is logged and 0 is
        // returned.
        throwable?.let {
            return Log.e(TAG, "", throwable)
        }
        return 0
    }

    /**
     * Send a [Log.ASSERT] log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun wtf(tag: String?, msg: String?): Int {
        // The ASSERT level is written through Log.f.
        return Log.f(tag, msg)
    }

    /**
     * Send a [Log.ASSERT] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun wtf(tag: String?, msg: String?, tr: Throwable): Int {
        return Log.f(tag, msg, tr)
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     * @param tr An exception to log
     */
    @JvmStatic
    fun stackTraceToString(tr: Throwable): String {
        return Log.getStackTraceString(tr)
    }

    /**
     * Send an [Log.INFO] log message.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun info(msg: String?): Int {
        return Log.i(TAG, msg)
    }

    /**
     * Send a [Log.INFO] log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun info(tag: String?, msg: String?): Int {
        return Log.i(tag, msg)
    }

    /**
     * Send a [Log.INFO] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun info(tag: String?, msg: String?, tr: Throwable): Int {
        return Log.i(tag, msg, tr)
    }

    /**
     * Low-level logging call.
     * @param priority The priority/type of this log message
     * @param tag  Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?): Int {
        return Log.println(priority, tag, msg)
    }

    /**
     * Low-level logging call.
     * @param bufID The log buffer to write to.
     * @param priority The priority/type of this log message
     * @param tag  Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int {
        // [bufID] is passed through unchanged; which buffers exist is decided by Log.
        return Log.println(bufID, priority, tag, msg)
    }

    /**
     * Uploads the logs to [address] together with the app and device identifiers.
     */
    @JvmStatic
    fun uploadLog(
        context: Context,
        address: String,
        callback: ((result: Boolean, msg: String?) -> Unit)
    ) {
        // Identifiers are read fresh on every call, so the upload carries the values current at
        // that moment.
        val flavor = Libs.get().flavor
        val channelId = Libs.get().channelId
        val appKey = Libs.get().appKey
        // Falls back to an empty string when no UUID is stored, so the upload still runs without
        // one.
        val uuid = StorageManager.getConfig().getString(Constant.UUID_KEY, "").toString()
        val macAddress = SystemUtils.getDeviceMac(context)
        // This method returns nothing itself. The result reaches the caller only through
        // [callback], as a success flag and a message.
        Log.uploadLog(
            context,
            flavor,
            channelId,
            appKey,
            uuid,
            macAddress,
            address,
            callback
        )
    }

    /**
     * Send a [Log.VERBOSE] log message.
     * @param tag  Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun verbose(tag: String?, msg: String?): Int {
        return Log.v(tag, msg)
    }

    /**
     * Send a [Log.VERBOSE] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun verbose(tag: String?, msg: String?, tr: Throwable): Int {
        return Log.v(tag, msg, tr)
    }

    /**
     * Send an [Log.WARN] log message.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun warn(msg: String?): Int {
        return Log.w(TAG, msg)
    }

    /**
     * Send a [Log.WARN] log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    @JvmStatic
    fun warn(tag: String?, msg: String?): Int {
        return Log.w(tag, msg)
    }

    /**
     * Send a [Log.WARN] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    @JvmStatic
    fun warn(tag: String?, tr: Throwable?): Int {
        // This overload has no message, and its throwable is nullable, unlike the other warn
        // overloads that take one.
        return Log.w(tag, tr)
    }

    /**
     * Send a [Log.WARN] log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    @JvmStatic
    fun warn(tag: String?, msg: String?, tr: Throwable): Int {
        return Log.w(tag, msg, tr)
    }

    @JvmStatic fun d(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun d(tag: String?, msg: String?, tr: Throwable) = debug(tag, msg, tr)
    @JvmStatic fun debugTest(tag: String?, msg: String?) = debug(tag, msg)
    @JvmStatic fun e(msg: String?) = error(msg)
    @JvmStatic fun e(tag: String?, msg: String?) = error(tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    @JvmStatic fun errorWithThrowable(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    @JvmStatic fun exception(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    @JvmStatic fun logException(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    @JvmStatic fun logThrowable(tag: String?, msg: String?, tr: Throwable?) = error(tag, msg, tr)
    @JvmStatic fun i(tag: String?, msg: String?) = info(tag, msg)
    @JvmStatic fun log(msg: String?) = debug(msg)
    @JvmStatic fun v(tag: String?, msg: String?) = verbose(tag, msg)
    @JvmStatic fun w(tag: String?, msg: String?, tr: Throwable) = warn(tag, msg, tr)
}
