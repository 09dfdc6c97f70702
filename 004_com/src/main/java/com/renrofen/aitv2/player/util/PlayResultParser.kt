package com.renrofen.aitv2.player.util

import com.renrofen.aitv2.bean.ChkPlayResult
import com.renrofen.aitv2.globel.Logger2
import com.renrofen.gson.Gson

/**
 * Reads the body of the play-permission check. Null when the body is no result object or the
 * check refused the play (errorCode other than "0").
 */
class PlayResultParser private constructor() {

    private val gson = Gson()

    fun parse(json: String?): ChkPlayResult? {
        if (json.isNullOrEmpty()) return null
        return try {
            val result = gson.fromJson(json, ChkPlayResult::class.java)
            if (result == null || result.errorCode != "0") {
                Logger2.warn(TAG, "check refused ${result?.errorCode} ${result?.errorMessage}")
                null
            } else {
                result
            }
        } catch (e: Exception) {
            Logger2.error(TAG, "parse error ${e.message}")
            null
        }
    }

    companion object {
        private const val TAG = "PlayResultParser"

        private val parser by lazy { PlayResultParser() }

        @JvmStatic
        fun getInstance(): PlayResultParser = parser
    }
}
