/*
 * Sends log lines to the logger from getLogger, when there is one, and prefixes every tag with
 * "[UCLog].". Errors are always forwarded. Debug, info, verbose and warning lines pass only while
 * the user-center configuration enables debug. Each one-argument overload uses an empty tag, which
 * leaves only the prefix.
 */
package com.renrofen.uc.utils

import com.renrofen.uc.UserCenterManager
import com.renrofen.uc.getLogger

object UCLogUtil {

    private const val TAG = "UCLog"

    /**
     * Read again on every call, so a configuration change takes effect at once. A missing
     * configuration counts as false.
     */
    private val debug: Boolean get() {
        return UserCenterManager.getInstance().configuration?.isEnableDebug() ?: false
    }

    fun e(info: String?) {
        e("", info)
    }

    fun e(tag: String, info: String?, throwable: Throwable? = null) {
        // Not gated by debug, unlike the other levels.
        getLogger()?.e("[${TAG}].${tag}", info, throwable)
    }

    fun d(info: String?) {
        d("", info)
    }

    fun d(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            getLogger()?.d("[${TAG}].$tag", info, throwable)
        }
    }

    fun i(info: String?) {
        i("", info)
    }

    fun i(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            getLogger()?.i("[${TAG}].$tag", info, throwable)
        }
    }

    fun v(info: String?) {
        v("", info)
    }

    fun v(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            getLogger()?.v("[${TAG}].$tag", info, throwable)
        }
    }

    fun w(info: String?) {
        w("", info)
    }

    fun w(tag: String, info: String?, throwable: Throwable? = null) {
        if (debug) {
            getLogger()?.w("[${TAG}].$tag", info, throwable)
        }
    }
}
