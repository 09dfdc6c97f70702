package com.renrofen.aitv2.globel

import com.renrofen.log.TvLogHelper

/**
 * Log calls of the AI TV part; they go to the app's TvLogHelper, under the tag "AiTV" when the
 * caller gives none.
 */
object Logger {
    private const val TAG = "AiTV"

    fun log(msg: String?) {
        TvLogHelper.info(TAG, msg)
    }

    fun logWithTag(tag: String?, msg: String?) {
        TvLogHelper.info(tag, msg)
    }
}
