package com.renrofen.logging

import android.content.Context
import com.renrofen.log.TvLogHelper

/**
 * Short static logging calls; each goes to the matching TvLogHelper level.
 */
object Logger {
    @JvmStatic
    fun d(tag: String?, msg: String?): Int = TvLogHelper.debug(tag, msg)

    @JvmStatic
    fun debug(tag: String?, msg: String?): Int = TvLogHelper.debug(tag, msg)

    @JvmStatic
    fun info(tag: String?, msg: String?): Int = TvLogHelper.info(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?): Int = TvLogHelper.error(tag, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?): Int = TvLogHelper.error(tag, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?): Int = TvLogHelper.warn(tag, msg)

    @JvmStatic
    fun log(msg: String?): Int = TvLogHelper.info(msg)

    @JvmStatic
    fun log(tag: String?, msg: String?): Int = TvLogHelper.info(tag, msg)

    @JvmStatic
    fun print(msg: String?): Int = TvLogHelper.debug(msg)

    @JvmStatic
    fun trace(tag: String?, msg: String?): Int = TvLogHelper.verbose(tag, msg)

    /** Uploads the logs to [url]; the result comes back through [callback]. */
    @JvmStatic
    fun report(context: Context, url: String, callback: (result: Boolean, msg: String?) -> Unit) =
        TvLogHelper.uploadLog(context, url, callback)
}
