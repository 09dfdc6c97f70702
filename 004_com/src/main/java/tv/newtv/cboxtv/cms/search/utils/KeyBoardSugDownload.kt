/*
 * Loads keyboard suggestion data into KeyBoardSugUtils from two sources started together: the
 * keyboard.json copy in the app's files directory, and a response fetched through CmsRequests on a
 * separate thread. Each source goes to initData inside a MainScope coroutine whose flow body runs
 * on Dispatchers.IO, with a handler that only logs errors. A fetched response is written back to
 * keyboard.json only when its errorCode is 0, so a later download call starts from that copy. The
 * two loads run independently of each other.
 */
package tv.newtv.cboxtv.cms.search.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.renrofen.cms.CmsRequests
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader

object KeyBoardSugDownload {
    private const val TAG = "KeyBoardSugDownload"

    @JvmStatic
    @SuppressLint("CheckResult")
    fun download(context: Context, gdNum: String) {
        try {
            // Both paths share start, so each printed timing is measured from the call to
            // download, not from when that path began.
            val start = SystemClock.uptimeMillis()
            val handlerFromCache = CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, "initKeyBoard from cache error:$throwable")
            }
            MainScope().launch(handlerFromCache) {
                // The empty collect only drives the flow; the work runs in the builder block,
                // which flowOn moves to the IO dispatcher.
                flow<Unit> {
                    Log.i(TAG, "initKeyBoard by cache")
                    // When keyboard.json is missing or unreadable, getKeyboard returns an empty
                    // string and initData receives that.
                    val result = getKeyboard(context)
                    KeyBoardSugUtils.instant.initData(result, context)
                    println("KeyBoardSugDownload from cache use:" + (SystemClock.uptimeMillis() - start))
                }.flowOn(Dispatchers.IO)
                    .collect {}
            }

            thread {
                CmsRequests.getCleverKeyBoard("").subscribe({ t ->
                    println("KeyBoardSugDownload from http use ${SystemClock.uptimeMillis() - start}")
                    val source = t.string()
                    val handlerFromHttp = CoroutineExceptionHandler { _, throwable ->
                        Log.e(TAG, "initKeyBoard by http error:$throwable")
                    }
                    MainScope().launch(handlerFromHttp) {
                        flow<Unit> {
                            Log.i(TAG, "initKeyBoard by http")
                            // initData receives the text before errorCode is checked, so a
                            // response without errorCode 0 is still loaded, just not saved.
                            KeyBoardSugUtils.instant.initData(source, context)
                            val jo = JSONObject(source)
                            // A missing or non-integer errorCode yields -1 and skips saving; text
                            // that is not a JSON object makes JSONObject throw, which
                            // handlerFromHttp logs.
                            val errorCode = jo.optInt("errorCode", -1)

                            if (errorCode == 0) {
                                saveData(context, source)
                            }
                            println("KeyBoardSugDownload from http parse use ${SystemClock.uptimeMillis() - start}")
                        }.flowOn(Dispatchers.IO)
                            .collect {}
                    }
                }, { e ->
                    // The cached copy loaded above stays in use.
                    Log.e(TAG, "get data by http error:" + e.message)
                })
            }
        } catch (e: Exception) {
            // Only setup failures reach here; errors inside the coroutines and the request go to
            // their own handlers.
            e.printStackTrace()
        }
    }

    /**
     * Replaces any earlier keyboard.json content with the UTF-8 bytes of resultString; errors are
     * printed and swallowed, so callers cannot tell whether the write succeeded.
     */
    fun saveData(context: Context, resultString: String) {
        Log.i(TAG, "saveKeyBoard")
        try {
            val dir = context.filesDir.absolutePath
            val filePath = "$dir/keyboard.json"
            val targetFile = File(filePath)
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }
            FileOutputStream(targetFile).use { fos ->
                fos.write(resultString.toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the file's text as UTF-8, or an empty string when the file is absent or reading
     * fails.
     */
    private fun getKeyboard(context: Context): String {
        Log.i(TAG, "getKeyboardFromCache")
        try {
            val dir: String = context.filesDir.absolutePath
            val fileName = "/keyboard.json"
            val targetFile = File("$dir$fileName")
            if (targetFile.exists()) {
                // Lines are joined without separators
                val resultString = StringBuffer()
                val reader = BufferedReader(InputStreamReader(FileInputStream(targetFile), Charsets.UTF_8))
                reader.readLines().forEach { resultString.append(it) }
                reader.close()
                return resultString.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
