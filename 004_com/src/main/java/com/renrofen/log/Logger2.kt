package com.renrofen.log

/**
 * Holder of the app log helper: callers write `Logger2.TvLogHelper.debug(tag, msg)` (or import
 * `Logger2.TvLogHelper`) and the short tag calls `Logger2.d/e/debug/error(tag, msg)`; all of them
 * log through [com.renrofen.log.TvLogHelper].
 */
object Logger2 {
    @JvmField
    val TvLogHelper = com.renrofen.log.TvLogHelper

    @JvmStatic fun d(tag: String?, msg: String?) = TvLogHelper.debug(tag, msg)
    @JvmStatic fun debug(tag: String?, msg: String?) = TvLogHelper.debug(tag, msg)
    @JvmStatic fun e(tag: String?, msg: String?) = TvLogHelper.error(tag, msg)
    @JvmStatic fun error(tag: String?, msg: String?) = TvLogHelper.error(tag, msg)
}
