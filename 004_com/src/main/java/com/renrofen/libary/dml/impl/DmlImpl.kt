/*
 * Keeps a key-to-DmlFunction table that is built in three layers: entries parsed from the bundled
 * raw JSON resource, then values cached in the SP store, then a server response fetched through a
 * DmlInterface made by the delegate. Construction starts the chain. The raw resource is read on
 * the IO dispatcher and parsed with Gson on the main scope, the SP cache is merged over it, and
 * only then is a server sync launched. A successful sync rewrites the SP cache and the table, then
 * calls onLoadDmlSuccess. Any failure reaches the delegate as an ErrorBean.
 */
package com.renrofen.libary.dml.impl

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renrofen.libary.dml.DML.DmlFunction
import com.renrofen.libary.dml.DML.ErrorBean
import com.renrofen.libary.dml.DmlConfig
import com.renrofen.libary.dml.DmlDelegate
import com.renrofen.libary.dml.DmlInterface
import com.renrofen.libary.dml.IDml
import com.renrofen.libary.dml.IllegalParamException
import com.renrofen.libary.dml.R
import com.renrofen.libary.dml.fitMemory
import com.renrofen.libs.util.Md5Utils
import com.renrofen.libary.dml.util.SP
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DmlImpl(override val config: DmlConfig, private val delegate: DmlDelegate) : IDml {

    companion object {
        private const val FROM_SERVER = "server"
        private const val FROM_ASSET = "asset"
        private const val FROM_SP = "sp"
    }

    /**
     * Live table behind getConfig. Each source writes by key, so a later source replaces an
     * earlier one for the same key.
     */
    private val mConfigMap =
        ConcurrentHashMap<String, DmlFunction>()//原始数据组装结构,key,bean对象

    /**
     * Matches every character that is not an ASCII letter, a digit or a CJK ideograph. Sync
     * replaces each match with "_", so "Pixel 7-Pro" becomes "Pixel_7_Pro".
     */
    internal val keepReg = Regex("[^A-Za-z0-9\u4e00-\u9fa5]") //只保留字母、数字、中文

    /**
     * Snapshot of the asset entries kept apart from mConfigMap, so a sync can put back asset keys
     * the server did not return.
     */
    private val mAssetConfig = linkedMapOf<String, DmlFunction>() //本地文件

    /**
     * Stays empty until the SP cache or a successful sync supplies a value.
     */
    private var mTerminalId = ""
    private var mCollectionId = ""

    private var mDmlInterface: DmlInterface?

    init {
        // If create returns null, sync still runs, but its result is null and the delegate gets
        // ErrorBean(null, null).
        mDmlInterface = delegate.create(DmlInterface::class.java)


        // loadConfig catches its own errors, so a read failure gives back whatever text was read.
        // A null parsed list adds no asset entries.
        loadSuspend({
            loadConfig(R.raw.dml)
        }) {
            it?.let {
                val list =
                    Gson().fromJson<List<DmlFunction>>(it, buildGsonType<List<DmlFunction>>())
                list?.forEach { value ->
                    value.key?.run {
                        appendConfig(this, value, FROM_ASSET)
                        mAssetConfig[this] = value
                    }
                }
            }
            printDifferenceMap(mConfigMap)
            // This order makes cached SP values override asset values for the same key before the
            // server sync starts.
            readLocalData {

                syncDmlFunctions()
            }
        }
    }

    /**
     * This is the only place mConfigMap is written one entry at a time.
     */
    private fun appendConfig(key: String, dmlFunction: DmlFunction, from: String) {
        mConfigMap[key] = dmlFunction
    }

    /**
     * Being reified, this gives Gson the full List<DmlFunction> type instead of an erased List.
     */
    private inline fun <reified T> buildGsonType(): Type {
        return object : TypeToken<T>() {}.type
    }

    /**
     * Stops at the first null or empty field, checked in the order MF, BD, DV, MD, memory,
     * finalKey, with codes 288593 to 288598. Inside sync the throw reaches the handler, which
     * passes its errorBean to the delegate.
     */
    @Throws(IllegalParamException::class)
    private fun checkParams() {
        if (checkPropertyIsNull(config.MF)) {
            throw IllegalParamException(288593, "")
        }
        if (checkPropertyIsNull(config.BD)) {
            throw IllegalParamException(288594, "")
        }
        if (checkPropertyIsNull(config.DV)) {
            throw IllegalParamException(288595, "")
        }
        if (checkPropertyIsNull(config.MD)) {
            throw IllegalParamException(288596, "")
        }
        if (checkPropertyIsNull(config.memory)) {
            throw IllegalParamException(288597, "")
        }
        if (checkPropertyIsNull(config.finalKey)) {
            throw IllegalParamException(288598, "")
        }
    }

    private fun checkPropertyIsNull(value: String?): Boolean {
        return value.isNullOrEmpty()
    }

    /**
     * Reads the whole raw resource as text in the default charset. Any exception is printed, and
     * the text gathered so far is returned.
     */
    private suspend fun loadConfig(
        id: Int
    ): String =
        withContext(Dispatchers.IO) {
            var fis: InputStream? = null
            var sw: StringWriter? = null
            var br: BufferedReader? = null
            var out = ""
            try {
                fis = config.context.resources.openRawResource(id)
                if (fis != null) {
                    sw = StringWriter()
                    // available() may return 0, and reading into a zero-length buffer returns 0
                    // every time, so the loop would never reach -1.
                    val buffer = CharArray(fis.available().coerceAtLeast(1))
                    br = BufferedReader(InputStreamReader(fis, Charset.defaultCharset()))
                    while (true) {
                        val n = br.read(buffer)
                        if (n == -1) {
                            break
                        }
                        sw.write(buffer, 0, n)
                    }

                    //获取raw资源文件内容
                    out = sw.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                fis?.run {
                    close()
                }
                sw?.run {
                    close()
                }
                br?.run {
                    close()
                }
            }
            out
        }

    /**
     * Runs func on a new MainScope and passes its result to block. An exception thrown by func or
     * by block goes to the handler, which calls block with null.
     */
    private fun <T> loadSuspend(
        func: suspend () -> T,
        block: ((T?) -> Unit)? = null
    ) {
        val handler = CoroutineExceptionHandler { _, t ->
            block?.run {
                invoke(null)
            }
        }

        MainScope().launch(handler) {
            val result = func()
            block?.run {
                invoke(result)
            }
        }
    }

    private fun printDifferenceMap(map: MutableMap<String, DmlFunction>) {
        map.keys.forEach {
            if (!mAssetConfig.containsKey(it) || mAssetConfig[it] != map[it]) {

            }
        }
    }

    /**
     * Each stored key other than the two id keys becomes DmlFunction(key, "", key, value). A value
     * that is not a String throws and skips the keys after it. Because block runs in finally, sync
     * starts even then.
     */
    private fun readLocalData(block: () -> Unit) {
        try {
            SP.all(config.context)?.run {
                this.keys.forEach {

                    if (it == "collectionId" || it == "terminalId") {
                        if (it == "collectionId") {
                            mCollectionId = this[it] as String
                        } else if (it == "terminalId") {
                            mTerminalId = this[it] as String
                        }
                    } else {
                        val value = this[it] as String
                        appendConfig(it, DmlFunction(it, "", it, value), FROM_SP)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        } finally {
            printDifferenceMap(mConfigMap)
            block()
        }
    }

    /**
     * The lock covers only creating the handler and launching the coroutine. The request and the
     * map updates run later, inside the coroutine.
     */
    @Synchronized
    internal fun syncDmlFunctions() {
        val handler = CoroutineExceptionHandler { _, t ->
            if (t is IllegalParamException) {
                delegate.onLoadDmlFailed(t.errorBean)
            } else {
                //其他的异常
                delegate.onLoadDmlFailed(ErrorBean(-1, "exception happened", t))
            }
        }

        MainScope().launch(handler) {
            checkParams()
            val result = withContext(Dispatchers.IO) {
                val mF = keepReg.replace((config.MF.def("default")), "_")
                val dV = keepReg.replace((config.DV.def("default")), "_")
                val bD = keepReg.replace((config.BD.def("default")), "_")
                val mD = keepReg.replace((config.MD.def("default")), "_")
                val memory = config.memory.fitMemory("512")
                // The signature is the MD5 of bD, dV, mD, mF, memory and finalKey joined in that
                // order, after sanitising.
                val sign = Md5Utils.md5("$bD$dV$mD$mF$memory${config.finalKey}")
                mDmlInterface?.getDmlFunctions(
                    config.appKey,
                    config.channelCode,
                    mF,
                    dV,
                    bD,
                    mD,
                    memory,
                    sign
                )
            }
            // Only errorCode 0 counts as success. A null result, for example from a null
            // interface, goes to the failure branch.
            if (result != null && result.errorCode == 0) {
                // The cache is cleared first, so keys the server no longer returns are not rebuilt
                // by readLocalData on the next start.
                SP.clear(config.context)

                mTerminalId = result.terminalId ?: ""
                mCollectionId = result.collectionId ?: ""
                SP.put(config.context, "terminalId", result.terminalId ?: "")
                SP.put(config.context, "collectionId", result.collectionId ?: "")

                val serverKeys = result.data?.mapNotNull { it.key }.orEmpty().toSet()
                // Example: the assets hold {a,b}, the server returns {b,c}, and the map holds
                // {a,b,x}. Retaining leaves {a,b}, putAll resets a to its asset value, and the
                // loop below writes b and c from the server, so x is dropped.
                mConfigMap.keys.retainAll(mAssetConfig.keys + serverKeys)
                mConfigMap.putAll(mAssetConfig.filterKeys { it !in serverKeys })

                result.data?.forEach {
                    it.key?.run key@{
                        it.value?.run {
                            // Only non-null values are cached. On the next start readLocalData
                            // rebuilds each one from this value alone.
                            SP.put(config.context, this@key, this) //缓存
                        }
                        appendConfig(this, it, FROM_SERVER)
                    }
                }

                printDifferenceMap(mConfigMap)

                delegate.onLoadDmlSuccess()
            } else {
                delegate.onLoadDmlFailed(ErrorBean(result?.errorCode, result?.errorMsg))
            }
        }
    }

    /**
     * Falls back to value when the receiver is null or empty.
     */
    private fun String?.def(value: String): String {
        return if (isNullOrEmpty()) {
            value
        } else {
            this
        }
    }

    override fun sync() {
        syncDmlFunctions()
    }

    override val collectionId: String
        get() = mCollectionId

    override val terminalId: String
        get() = mTerminalId

    /**
     * A non-null result from config.getDisableKeyValue takes precedence over the table. Otherwise
     * the stored entry is returned, or null for an unknown key.
     */
    override fun getConfig(key: String): DmlFunction? {
        config.getDisableKeyValue(key)?.run {
            return this
        }
        return if (mConfigMap.containsKey(key)) {
            mConfigMap[key]
        } else {

            null
        }

    }

}
