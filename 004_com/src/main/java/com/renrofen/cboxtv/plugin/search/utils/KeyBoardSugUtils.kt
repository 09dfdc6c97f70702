/*
 * Holds keyboard suggestion strings in one fixed array indexed by base-36 keys. initData parses a
 * JSON response, stores each aiKeyboard entry at its computed slot, and saves refreshTime and
 * searchSign to config. get reads a slot back using the same key rule. Both methods are
 * synchronized, so on one instance a lookup never overlaps a load, and instant gives a shared,
 * lazily created instance.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.content.Context
import android.os.SystemClock
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import org.json.JSONObject

/**
 * 大数组存储联想词
 */

class KeyBoardSugUtils {

    companion object {
        const val TAG = "KeyBoardSugUtils"

        // 以 "0" / "00" 开头的键在解析后的下标上加上对应的偏移
        const val START_0 = "1000"
        /**
         * In base 36, START_0 is 46656 and START_00 is 47952, so plain keys up to "zzz" fill
         * 0..46655, "0"-keys start at 46656 and "00"-keys start at 47952; "00z" lands on 47987,
         * the last slot.
         */
        const val START_00 = "1100"
        const val DATA_SIZE = 47988 //总长度


        val instant: KeyBoardSugUtils by lazy {
            KeyBoardSugUtils()
        }
    }

    private val dataArray = Array<String?>(DATA_SIZE) { null }
    var searchSign: String = "" //此次获取联想的标记

    @Synchronized
    fun get(str: String): String {
        try {
            // For example, "0a" parses to 10, gains the "0" offset and reads slot 46666; a key
            // that is not valid base 36 is caught and yields "".
            var index = Integer.parseInt(str, 36)
            if (str.startsWith("00") && str.length > 2) {
                val s = Integer.parseInt(START_00, 36)
                index += s
            } else if (str.startsWith("0") && str.length > 1) {
                val s = Integer.parseInt(START_0, 36)
                index += s
            }
            // Out-of-range indexes, including negative ones, and unset slots all return an empty
            // string.
            return dataArray.getOrNull(index) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    @Synchronized
    fun initData(str: String, context: Context): Boolean {
        try {
            if (str.isEmpty()) {
                TvLogHelper.error(TAG, "initData: str is null")
                return false
            }
            val start = SystemClock.uptimeMillis()

            val json = JSONObject(str)
            val errorCode = json.optInt("errorCode", -1)
            if (errorCode != 0) {
                TvLogHelper.error(TAG, "errorCode=$errorCode")
                return false
            }

            val data = json.getJSONObject("data")

            searchSign = data.optString("searchSign", "")

            val aiKeyboard = data.getJSONObject("aiKeyboard")
            val time = data.optLong("refreshTime")
            StorageManager.getConfig().put("refreshTime", time)
            TvLogHelper.error("getCleverRefresh", "data: = $data")
            aiKeyboard.keys().forEach {
                var index = Integer.parseInt(it, 36)
                if (it.startsWith("00") && it.length > 2) {
                    val s = Integer.parseInt(START_00, 36)
                    index += s
                } else if (it.startsWith("0") && it.length > 1) {
                    val s = Integer.parseInt(START_0, 36)
                    index += s
                }
                // Keys outside 0..47987 are skipped rather than throwing, so one bad key does not
                // abort the load; slots missing from this response keep their earlier values.
                if (index >= 0 && index < DATA_SIZE) {
                    dataArray[index] = aiKeyboard.optString(it)
                }
            }
            StorageManager.getConfig().put("exp_id",searchSign)
            TvLogHelper.error(TAG, "initData: $searchSign")
            TvLogHelper.error(
                TAG,
                "init success dataArray.length = " + dataArray.filterNotNull()
                    .size + " use time " + (SystemClock.uptimeMillis() - start) / 1000
            )
            return true
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "e = " + e.message)
        }
        return false
    }
}
