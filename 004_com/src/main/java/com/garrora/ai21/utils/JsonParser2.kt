package com.garrora.ai21.utils

import com.garrora.ai21.bean.ChkPlayResult
import com.renrofen.gson.Gson

/**
 * Parses the answers the AI21 check tasks read as text.
 */
class JsonParser2 private constructor() {

    private val gson = Gson()

    /** an answer that is no JSON object gives an empty result (code "") */
    fun parseChkPlayResult(json: String): ChkPlayResult {
        return try {
            gson.fromJson(json, ChkPlayResult::class.java) ?: ChkPlayResult()
        } catch (e: Exception) {
            e.printStackTrace()
            ChkPlayResult()
        }
    }

    companion object {
        private val parser by lazy { JsonParser2() }

        @JvmStatic
        fun getInstance(): JsonParser2 = parser
    }
}
