package com.renrofen.aitv2.globel

import com.renrofen.log.TvLogHelper

/**
 * Instance form of the AI TV logger (`Logger2.instance.log(...)`); writes through TvLogHelper.
 */
class Logger2 private constructor() {
    companion object {
        private const val TAG = "AiTV"
        val instance: Logger2 by lazy { Logger2() }
    }

    fun log(msg: String?) {
        TvLogHelper.info(TAG, msg)
    }
}
