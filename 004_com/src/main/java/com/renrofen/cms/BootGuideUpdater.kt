/*
 * Loads boot-time configuration for the app. A ConfigTask started by init calls back into parse
 * with XML address entries and into parseTerminal with terminal switch entries, and each call is
 * tagged with where its data came from. Each accepted entry is written to the "bootguide"
 * key-value store and merged into mServerAddressMap, the shared map that is handed to the
 * OnBootGuideUpdateListener callbacks. Server XML leads to notifyBootGuidePrepared, which then
 * starts the version check and the city-code request once access is granted. Server terminal data
 * then reports that the server config is ready and posts the update-complete callback.
 */
package com.renrofen.cms

import android.content.Context
import com.renrofen.MainThreadPoster
import com.renrofen.cms.tasks.AbsBootTask
import com.renrofen.cms.tasks.IBootDelegate
import com.renrofen.cms.tasks.impl.ConfigTask
import com.renrofen.extensions.signal.fireSignal
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.KeyValueStore
import com.renrofen.n1.storage.StorageManager
import java.io.ByteArrayInputStream
import java.net.URLDecoder
import java.util.HashMap
import java.util.Locale
import javax.xml.parsers.DocumentBuilder
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.w3c.dom.Document
import org.xml.sax.InputSource

/**
 *
 * 更新配置类（不同产线或测试环境的cms地址前缀）
 *
 */
class BootGuideUpdater(listener: OnBootGuideUpdateListener?) :
    IBootDelegate {
    companion object {
        const val TAG = "BootGuideUpdater"
        private const val BOOT_GUIDE_MAX_REQUEST_TIME = 5

        /**
         * Origin tags passed as the from argument of parse and parseTerminal; only FROM_LOCAL and
         * FROM_SERVER change what their finally blocks do, and FROM_SP takes neither branch.
         */
        const val FROM_LOCAL = "from_local"
        const val FROM_SP = "from_sp"
        const val FROM_SERVER = "from_server"  //接口数据

    }

    /**
     * Null until a map is set by onConfigPrepared or a first non-null value is appended, so
     * listener callbacks may receive null.
     */
    private var mServerAddressMap: MutableMap<String, Any>? = null
    /**
     * init must set this before notifyBootGuidePrepared runs, because that method passes it to
     * VersionUpdate.init.
     */
    lateinit var mContext: Context
    /**
     * Set once by notifyBootGuidePrepared and never cleared, so later prepares on the same
     * instance return early, including after doUpdate.
     */
    private var mIsPrepared = false
    private val mListener: OnBootGuideUpdateListener? = listener
    private val dataLocal: KeyValueStore = StorageManager.getMmkvCreator().getNamedStore("bootguide")
    private var mWorkScope: CoroutineScope = MainScope()


    private var mTask: AbsBootTask? = null

    override val scope: CoroutineScope get() = mWorkScope

    /**
     * 更新app地址配置
     * @param context Context
     * @param refresh Boolean
     */
    fun init(context: Context, refresh: Boolean? = false) {
        mContext = context
        // Each call builds a new ConfigTask bound to this delegate and replaces any previous task
        // reference.
        mTask = ConfigTask(context, this)
        mTask?.start()
    }

    fun doUpdate(context: Context) {
        // The map is cleared so the rerun rebuilds it, but mIsPrepared stays true, so the prepare
        // callbacks do not fire again.
        mServerAddressMap = null

        init(context, true)
    }

    /**
     * 配置是否准备完成
     * @return Boolean
     */
    fun isPrepared(): Boolean {
        return this.mIsPrepared
    }

    /**
     * Calls block on success and on error alike, so callers always continue; only success
     * refreshes the SensorData dynamic properties.
     */
    fun getCityCode(block: () -> Unit) {
        CityCodeManager.execute({
            CmsRequests.getCityCode()
        }) {
            setOnSuccess {
                TvLogHelper.debug(TAG, "cityCode success: $it")
                SensorData.updateDynamicSuperProperties()
                block()
            }

            setOnError { code: String?, desc: String?, e: Throwable? ->
                TvLogHelper.error(
                    TAG,
                    "cityCode error:(code:$code desc:$desc) ",
                    e
                )
                block()
            }
        }
    }

    //notify boot guide prepared
    override fun notifyBootGuidePrepared(block: () -> Unit) {
        if (mIsPrepared) return
        mIsPrepared = true

        // When access is not yet granted, the work is deferred to a granted callback registered on
        // AccreditObservable.
        if (AccreditObservable.get().isAccess()) {
            VersionUpdate.init(mContext)
        } else {
            AccreditObservable.get().attach {
                granted {
                    VersionUpdate.init(mContext)
                }
            }
        }

        // Posted to the main thread, so the listener and block run after this method returns and
        // see whatever mServerAddressMap holds at that moment.
        MainThreadPoster.getInstance().post {
            this.mListener?.onBootGuidePrepareComplete(mServerAddressMap)
            block()
        }

        if (AccreditObservable.get().isAccess()) {
            getCityCode {
                TvLogHelper.debug(TAG, "getCityCode complete")
                fireSignal(1004)
            }
        } else {
            AccreditObservable.get().attach {
                granted {
                    getCityCode {
                        TvLogHelper.debug(TAG, "getCityCode complete")
                        fireSignal(1004)
                    }
                }
            }
        }
    }


    override fun notifyServerConfigReady() {
        this.mListener?.onServerConfigComplete(mServerAddressMap)
    }

    //callback when config prepared
    override fun onConfigPrepared(
        serverMap: MutableMap<String, Any>,
        block: () -> Unit
    ) {
        // Replaces the whole map rather than merging into it, then reports prepared before server
        // config ready.
        this.mServerAddressMap = serverMap
        notifyBootGuidePrepared(block)
        notifyServerConfigReady()
    }

    override fun onRequestBootGuideError(throwable: Throwable?) {
        TvLogHelper.error(TAG, "onRequestBootGuideError()", throwable)
    }

    override fun onRequestTerminalError(throwable: Throwable?) {
        TvLogHelper.error(TAG, "onRequestTerminalError()", throwable)
    }

    override fun parse(serverInfo: String?, from: String) {
        TvLogHelper.debug(TAG, "parseBootGuide from=$from parse: ${serverInfo.isNullOrEmpty()}")
        // Null or empty input returns before the try block, so the finally-block notifications are
        // skipped too.
        if (serverInfo.isNullOrEmpty()) return
        try {
            val factory = DocumentBuilderFactory.newInstance()
            val builder: DocumentBuilder = factory.newDocumentBuilder()
            val document: Document? =
                builder.parse(InputSource(ByteArrayInputStream(serverInfo.toByteArray())))
            document?.let { it ->
                val nodeList = it.getElementsByTagName("address")
                val isStage = CmsLibary.isDebug ||
                        (CmsLibary.getFlavor().lowercase(Locale.getDefault()).contains("stage"))
                nodeList?.let { items ->
                    for (i in 0 until items.length) {
                        val item = items.item(i)
                        val map = item.attributes
                        val url = map.getNamedItem("url")
                        val serverName = map.getNamedItem("name")
                        val debugUrl = map.getNamedItem("debug")
                        // Example: on a stage build, an entry with both url and debug attributes
                        // yields the debug value; without a debug attribute, or outside stage, the
                        // url value is used.
                        val value = if (isStage && debugUrl != null) {
                            debugUrl.nodeValue
                        } else {
                            url.nodeValue
                        }
                        // The name attribute is URL-decoded as UTF-8 to form the map and store
                        // key.
                        val key = URLDecoder.decode(serverName.nodeValue, "utf-8")
                        // These two keys are also copied to the general config store, whatever the
                        // check below decides.
                        if (key == "TINKER") {//存储tinker热更新地址
                            StorageManager.getConfig().put("TINKER", value)
                        }
                        if (key == "HOTFIX") { //存储hotfix热更新地址
                            StorageManager.getConfig().put("HOTFIX", value)
                        }
                        // Storing and merging are skipped only when all three conditions hold: a
                        // stage build, data not from FROM_LOCAL, and useAssetConfigKey true. For
                        // example, on a real-debug build, a server CMS entry is ignored so the
                        // locally parsed value stays.
                        if (!(isStage && from != FROM_LOCAL && useAssetConfigKey(key))) {
                            saveConfigToLocal(key, value)
                            appendKeyValue(key, value)
                        }

                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            // Any parse error is only logged; entries merged before the failure remain, and the
            // finally block still sends its notifications.
            TvLogHelper.error("parse server address ParserConfigurationException$ex")
        } finally {
            // Server data triggers the one-time prepare with an empty block, while local data only
            // posts onLocalDataPrepareComplete.
            if (from == FROM_SERVER) {
                notifyBootGuidePrepared() {

                }
            } else if (from == FROM_LOCAL) {
                MainThreadPoster.getInstance().post {
                    this.mListener?.onLocalDataPrepareComplete(mServerAddressMap)
                }
            }
        }
    }

    override fun parseTerminal(terminalConfig: TerminalConfig?, from: String) {
        TvLogHelper.debug(TAG, "parseTerminal from=$from parse: $terminalConfig")
        try {
            // A null config or null data skips the loop, but the finally block still runs.
            terminalConfig?.data?.apply {
                keys.forEach { key ->
                    get(key)?.also { config ->
                        //开关信息
                        when (key) {
                            "DISABLE_XIMA_SDK" -> {
                                //喜马拉雅sdk开关
                                StorageManager.getConfig().putBoolean(
                                    "DISABLE_XIMA_SDK",
                                    config.value == "1"
                                )
                            }
                        }
                        // Stored as JSON text but merged as the config object itself, so these
                        // keys hold objects in the map rather than strings.
                        saveConfigToLocal(key, config.toJsonString())
                        appendKeyValue(key, config)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (from == FROM_SERVER) {
                // Server config ready is reported first, then the completion timestamp is saved as
                // a string, the signal is fired, and finally the update-complete callback is
                // posted.
                notifyServerConfigReady()
                TvLogHelper.error(TAG, "parse Terminal server data complete , ready=true")
                StorageManager.getConfig().put("terminal_complete", System.currentTimeMillis().toString())
                fireSignal(1002)
                notifyBootGuideUpdated()
            }
        }
    }

    /**
     * A null value removes the key instead of adding it, and listeners are notified only of
     * additions.
     */
    private fun appendKeyValue(key: String, value: Any?) {
        value?.let {
            if (mServerAddressMap == null) {
                mServerAddressMap = HashMap()
            }
            mServerAddressMap?.put(key, value)

            // Called synchronously on the caller's thread for each non-null value, before any
            // posted map callbacks.
            mListener?.onKeyValueChange(key, value)
        } ?: run {
            if (mServerAddressMap?.containsKey(key) == true) {
                mServerAddressMap?.remove(key)
            }
        }
    }

    //通知服务器配置更新完成
    private fun notifyBootGuideUpdated() {
        //存储配置更新成功的时间戳
        dataLocal.put("update_time", System.currentTimeMillis())
        // Posted to the main thread after the update timestamp has already been written to the
        // "bootguide" store.
        MainThreadPoster.getInstance().post {
            mListener?.onBootGuideUpdateComplete(mServerAddressMap)
        }
    }

    /**
     * Each map callback receives the current mServerAddressMap reference, which may be null.
     */
    interface OnBootGuideUpdateListener {
        //notify the server data init complete
        fun onServerConfigComplete(data: Map<String, Any>?)

        //notify the local data prepare complete
        fun onLocalDataPrepareComplete(data: Map<String, Any>?)

        //notify the data prepare complete
        fun onBootGuidePrepareComplete(data: Map<String, Any>?)

        //notify the data update complete
        fun onBootGuideUpdateComplete(data: Map<String, Any>?)

        fun onKeyValueChange(key: String, value: Any)

    }

    /**
     * Overwrites any earlier value for the same key in the "bootguide" store.
     */
    private fun saveConfigToLocal(key: String, value: String) {
        dataLocal.put(
            key, value
        )
    }

    private fun useAssetConfigKey(key: String): Boolean {
        // True only for the CMS and CMS_PORTRAIT keys, and only when Libs reports a real debug
        // build.
        return Libs.get().isRealDebug() && (key == "CMS" || key == "CMS_PORTRAIT")
    }
}
