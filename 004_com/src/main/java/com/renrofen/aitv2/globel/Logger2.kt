package com.renrofen.aitv2.globel

import com.renrofen.log.TvLogHelper

/**
 * The AI TV logger, in its instance form (`Logger2.instance.log(...)`) and its short static form
 * (`Logger2.d/debug/i/info/log/w/warn/e/error/verbose/b(tag, msg)`); writes through TvLogHelper.
 */
class Logger2 private constructor() {
    companion object {
        private const val TAG = "AiTV"
        val instance: Logger2 by lazy { Logger2() }

        fun d(tag: String?, msg: String?) = instance.d(tag, msg)
        fun debug(tag: String?, msg: String?) = instance.debug(tag, msg)
        fun b(tag: String?, msg: String?) = instance.debug(tag, msg)
        fun i(tag: String?, msg: String?) = instance.i(tag, msg)
        fun info(tag: String?, msg: String?) = instance.info(tag, msg)
        fun log(tag: String?, msg: String?) = instance.log(tag, msg)
        fun verbose(tag: String?, msg: String?) = instance.verbose(tag, msg)
        fun w(tag: String?, msg: String?) = instance.warn(tag, msg)
        fun warn(tag: String?, msg: String?) = instance.warn(tag, msg)
        fun e(tag: String?, msg: String?) = instance.e(tag, msg)
        fun error(tag: String?, msg: String?) = instance.error(tag, msg)
    }

    fun log(msg: String?) {
        TvLogHelper.info(TAG, msg)
    }

    fun log(tag: String?, msg: String?) {
        TvLogHelper.info(tag, msg)
    }

    fun d(tag: String?, msg: String?) {
        TvLogHelper.debug(tag, msg)
    }

    fun debug(tag: String?, msg: String?) {
        TvLogHelper.debug(tag, msg)
    }

    fun i(tag: String?, msg: String?) {
        TvLogHelper.info(tag, msg)
    }

    fun info(tag: String?, msg: String?) {
        TvLogHelper.info(tag, msg)
    }

    fun verbose(tag: String?, msg: String?) {
        TvLogHelper.verbose(tag, msg)
    }

    fun warn(tag: String?, msg: String?) {
        TvLogHelper.warn(tag, msg)
    }

    fun e(tag: String?, msg: String?) {
        TvLogHelper.error(tag, msg)
    }

    fun error(tag: String?, msg: String?) {
        TvLogHelper.error(tag, msg)
    }
}
