package com.renrofen.log

import android.util.Log

/**
 * The app's short log calls: a tag and a message, or a message alone under the app's tag.
 */
object TvLogger {
    private const val DEFAULT_TAG = "TvLogger"

    @JvmStatic
    fun debug(tag: String?, msg: String?): Int = Log.d(tag ?: DEFAULT_TAG, msg ?: "")

    @JvmStatic
    fun info(tag: String?, msg: String?): Int = Log.i(tag ?: DEFAULT_TAG, msg ?: "")

    @JvmStatic
    fun warn(msg: String?): Int = Log.w(DEFAULT_TAG, msg ?: "")
}
