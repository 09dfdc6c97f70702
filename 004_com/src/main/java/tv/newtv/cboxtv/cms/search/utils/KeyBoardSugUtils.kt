/*
 * Keeps an in-memory table of keyboard suggestion strings keyed by short base-36 codes. initData
 * fills the table from the data.aiKeyboard object of a JSON reply and saves searchSign under
 * "exp_id". get maps a code to the same slot and returns its text. Both methods are synchronized,
 * so on one instance a lookup waits while a load runs.
 */
package tv.newtv.cboxtv.cms.search.utils

import android.content.Context
import android.os.SystemClock
import android.util.Log

import com.renrofen.libs.util.SPrefUtils

import org.json.JSONObject

class KeyBoardSugUtils {

    companion object {
        const val TAG = "KeyBoardSugUtils"
        /**
         * Plain codes of up to three digits fill 0..46655. A single leading zero shifts a code by
         * 46656 (base-36 "1000"), and two leading zeros shift it by 47952 (base-36 "1100"), so
         * "00z" lands on 47987, the last slot.
         */
        const val DATA_SIZE = 47988
        const val START_0 = "1000"
        const val START_00 = "1100"

        val instant: KeyBoardSugUtils by lazy {
            KeyBoardSugUtils()
        }
    }

    var searchSign = ""

    private val dataArray = arrayOfNulls<String>(DATA_SIZE)

    @Synchronized
    fun initData(str: String, context: Context) {
        try {
            if (str.isEmpty()) {
                return
            }
            val time = SystemClock.uptimeMillis()
            val json = JSONObject(str)
            val errorCode = json.optInt("errorCode", -1)
            if (errorCode != 0) {
                Log.e(TAG, "errorCode=$errorCode")
                return
            }
            val dataObj = json.getJSONObject("data")
            searchSign = dataObj.optString("searchSign", "")
            val aiKeyboard = dataObj.getJSONObject("aiKeyboard")

            val ite = aiKeyboard.keys()
            while (ite.hasNext()) {
                val key = ite.next()
                // parseInt drops leading zeros, so "a", "0a" and "00a" all give 10; the branches
                // below turn these into 10, 46666 and 47962.
                var index = Integer.parseInt(key, 36)
                when {
                    key.startsWith("00") && key.length > 2 -> {
                        index += Integer.parseInt(START_00, 36)
                    }
                    key.startsWith("0") && key.length > 1 -> {
                        index += Integer.parseInt(START_0, 36)
                    }
                }
                // Codes whose shifted value falls outside the table, such as "0zzz", are skipped.
                if (index < 0 || index >= DATA_SIZE) {
                    continue
                }
                dataArray[index] = aiKeyboard.optString(key)
            }
            SPrefUtils.setValue(context, "exp_id", searchSign)
            Log.e(TAG, "initData: $searchSign")
            Log.e(TAG, "init success dataArray.length = ${dataArray.filterNotNull().size} use time ${(SystemClock.uptimeMillis() - time) / 1000}")
        } catch (e: Exception) {
            // A malformed reply or a non-base-36 code ends the load here; slots already written,
            // and slots from earlier loads, stay filled.
            Log.e(TAG, "e = ${e.message}")
        }
    }

    @Synchronized
    fun get(str: String): String {
        // Uses the same shift as initData. getOrNull returns "" for an out-of-range slot, but a
        // character outside 0-9 and a-z makes parseInt throw to the caller.
        var index = Integer.parseInt(str, 36)
        when {
            str.startsWith("00") && str.length > 2 -> {
                index += Integer.parseInt(START_00, 36)
            }
            str.startsWith("0") && str.length > 1 -> {
                index += Integer.parseInt(START_0, 36)
            }
        }
        return dataArray.getOrNull(index) ?: ""
    }
}
