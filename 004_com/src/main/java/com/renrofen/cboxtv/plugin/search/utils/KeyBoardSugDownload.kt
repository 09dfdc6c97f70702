/*
 * Loads smart-keyboard suggestion data into KeyBoardSugUtils.instant, preferring a network fetch
 * and falling back to a cached keyboard.json in the app's files directory. download first asks the
 * CMS whether a refresh is needed: low-memory devices skip the keyboard, a zero refresh flag loads
 * the cache, and otherwise getCleverKeyData fetches, saves and parses the response. Network and
 * parse errors route to getDataFromLocal, and onOpenCleverboard records the outcome in the
 * "openClever" config flag, "1" meaning enabled and "0" disabled. State is shared only through
 * StorageManager's config and the cache file.
 */
package com.renrofen.cboxtv.plugin.search.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.renrofen.cms.CmsRequests
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.utils.SystemUtils
import io.reactivex.functions.Consumer
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import org.json.JSONObject

object KeyBoardSugDownload {

    private const val TAG = "KeyBoardSugDownload"

    @JvmStatic
    fun download(context: Context) {
        // The flag is set to enabled up front; the low-memory and failure branches below reset it
        // to "0".
        StorageManager.getConfig().put("openClever", "1")
        // Uncaught coroutine errors fall back to the full network fetch, the same as the catch
        // block below.
        MainScope().launch(CoroutineExceptionHandler { _, e ->
            TvLogHelper.error(TAG, "download refresh is error:" + e)
            getCleverKeyData(context)
        }) {
            try {
                // The stored refresh timestamp, 0 when none was saved, is sent with the pre-check
                // request.
                val refreshTime = StorageManager.getConfig().getLong("refreshTime", 0)
                val refreshTimeStr =
                    if (!TextUtils.isEmpty(refreshTime.toString())) refreshTime else 0L
                // A null result or a non-zero errorCode skips the branches below and falls through
                // to the network fetch.
                val result = CmsRequests.getSearKeyboardBefore(refreshTimeStr)
                TvLogHelper.debug(TAG, "result: $result")
                result?.let {
                    if (it.errorCode == 0) {
                        val data = it.data
                        val aiKeyboardRefreshFlag = data.aiKeyboardRefreshFlag
                        val uuidFlag = data.uuidFlag
                        // uuidFlag is stored before the low-memory check, so it is kept even when
                        // the keyboard is skipped.
                        StorageManager.getConfig().put("uuidFlag", uuidFlag)
                        if (SystemUtils.isMemoryLimitedMode()) {
                            TvLogHelper.debug(TAG, "isLowMemDevice: skip aikeyboard")
                            StorageManager.getConfig().put("openClever", "0")
                            return@launch
                        }
                        // A refresh flag of 0 uses the cache, with isForbidden set so a cache
                        // failure disables the keyboard instead of refetching.
                        if (aiKeyboardRefreshFlag == 0) {
                            getDataFromLocal(context, isForbidden = true)
                            return@launch
                        }
                    }
                }
                // Reached when the result is null, errorCode is non-zero, or the refresh flag is
                // non-zero.
                getCleverKeyData(context)
            } catch (e: Exception) {
                getCleverKeyData(context)
                TvLogHelper.error(TAG, "getCleverRefresh: error == ${e.message}")
            }
        }
    }

    /**
     * Runs the request on a new thread, so the outer try only covers starting that thread; request
     * errors arrive in the second Consumer. Either failure path loads the cache with isNetError,
     * so a cache failure disables the keyboard rather than looping back here.
     */
    @SuppressLint("CheckResult")
    @JvmStatic
    fun getCleverKeyData(context: Context) {
        try {
            val start = SystemClock.uptimeMillis()
            thread {
                CmsRequests.getCleverKeyBoard("").subscribe(Consumer { data: ResponseBody ->
                    val resultString = data.string()
                    println(
                        "KeyBoardSugDownload from http use " + (SystemClock.uptimeMillis() - start)
                    )
                    // Parsing runs in a main-scope coroutine whose flow body executes on
                    // Dispatchers.IO; the empty collect exists only to start the flow.
                    MainScope().launch(CoroutineExceptionHandler { _, e ->
                        TvLogHelper.error(TAG, "initKeyBoard by http error:" + e)
                        getDataFromLocal(context, isNetError = true)
                    }) {
                        flow<Unit> {
                            try {

                                TvLogHelper.info(TAG, "initKeyBoard by http")
                                val ret =
                                    JSONObject(resultString).optInt("errorCode", -1)
                                // Only responses with errorCode 0 are written to the cache, but
                                // initData is still attempted on any response.
                                if (ret == 0) {
                                    saveData(context, resultString)
                                }
                                val init =
                                    KeyBoardSugUtils.instant.initData(resultString, context)
                                // Passing isForbidden as true makes onOpenCleverboard set
                                // "openClever" to "0".
                                if (!init) {
                                    onOpenCleverboard(false, context, true)
                                }

                                println(
                                    "KeyBoardSugDownload from http parse use " + (SystemClock.uptimeMillis() - start)
                                )
                            } catch (e: Exception) {
                                TvLogHelper.error(TAG, "getCleverKeyData: e = ${e.message}")
                                getDataFromLocal(context, isNetError = true)
                            }
                        }.flowOn(Dispatchers.IO).collect {

                        }
                    }
                }, Consumer { e: Throwable ->
                    TvLogHelper.error(TAG, "get data by http error:" + e.message)
                    getDataFromLocal(context, isNetError = true)
                })
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "get data by http error:" + e.message)
            getDataFromLocal(context, isNetError = true)
            e.printStackTrace()
        }
    }

    /**
     * start defaults to the time of the call, so the logged duration covers only the cache read
     * and parse. The two flags are forwarded to onOpenCleverboard: if either is true a failure
     * disables the keyboard, and if both are false a failure triggers another network fetch.
     */
    private fun getDataFromLocal(
        context: Context,
        start: Long = SystemClock.uptimeMillis(),
        isNetError: Boolean = false,
        isForbidden: Boolean = false
    ) {
        try {
            MainScope().launch(CoroutineExceptionHandler { _, e ->
                TvLogHelper.error(TAG, "initKeyBoard from cache error:" + e)
                onOpenCleverboard(isNetError, context, isForbidden)
            }) {
                flow<Unit> {
                    TvLogHelper.info(TAG, "initKeyBoard by cache")
                    val result = getKeyboard(context)
                    // An empty cache reports failure but does not return, so initData still runs
                    // on the empty string.
                    if (result.isEmpty()) {
                        onOpenCleverboard(isNetError, context, isForbidden)
                    }
                    val init =
                        KeyBoardSugUtils.instant.initData(result, context)
                    if (!init) {
                        // isForbidden is forced true here, so data that fails to initialise
                        // disables the keyboard regardless of the caller's flags.
                        onOpenCleverboard(isNetError, context, isForbidden = true)
                    }
                    println("KeyBoardSugDownload from cache use:" + (SystemClock.uptimeMillis() - start))
                }.flowOn(Dispatchers.IO).collect {

                }
            }
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "getDataFromLocal error...")
            onOpenCleverboard(isNetError, context, isForbidden)
        }
    }

    /**
     * http 请求失败 关闭 智能键盘开关参数
     */
    fun onOpenCleverboard(isNetError: Boolean, context: Context, isForbidden: Boolean = false) {
        // For example, a cache failure on the refresh-flag-0 path arrives with isForbidden true
        // and only stores "0"; a call with both flags false stores "1" and fetches again.
        if (isNetError || isForbidden) {
            TvLogHelper.debug(
                TAG,
                "onOpenCleverboard: close clever board..."
            )
            StorageManager.getConfig().put("openClever", "0")
            return
        }
        StorageManager.getConfig().put("openClever", "1")
        getCleverKeyData(context)
    }

    /**
     * 从缓存中获取键盘数据
     */
    fun getKeyboard(context: Context): String {
        TvLogHelper.info(TAG, "getKeyboardFromCache")
        try {
            // Same path that saveData writes.
            val file = File(context.filesDir.absolutePath + "/keyboard.json")
            if (!file.exists()) {
                return ""
            }
            val bf = BufferedReader(InputStreamReader(FileInputStream(file), Charsets.UTF_8))
            val sb = StringBuffer()
            // readLines drops line terminators, so the lines are joined with no separators.
            bf.readLines().forEach {
                sb.append(it)
            }
            bf.close()
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns an empty string when the file is missing or reading throws.
        return ""
    }

    fun saveData(context: Context, resultString: String) {
        TvLogHelper.info(TAG, "saveKeyBoard")
        try {
            val file = File(context.filesDir.absolutePath + "/keyboard.json")
            if (!file.exists()) {
                file.createNewFile()
            }
            // FileOutputStream replaces any existing content, and use closes the stream; errors
            // are only printed, never reported to the caller.
            FileOutputStream(file).use { fileOutputStream ->
                val bytes = resultString.toByteArray(Charsets.UTF_8)
                fileOutputStream.write(bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
