/*
 * Holds SDK settings collected by a Builder and publishes the most recently built instance through
 * the companion object. Construction also switches logging and starts or cancels the heartbeat
 * through SensorDataSdk. loadPropertiesWithScope then parses a bundled JSON asset for getDefValue
 * and, only in debug mode, appends comma-separated entries from two app-private files to the watch
 * lists. The watch queries answer false outside debug mode. updateOnlineHeartBeatConfig later
 * restarts or stops the heartbeat when a new config arrives.
 */
package com.renrofen.lib.sensor

import android.app.Application
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is reachable only through Builder.build(), so every field starts as a copy of
 * the Builder's values at build time.
 */
class Configuration private constructor(builder: Builder) {

    val context: Application? = builder.context

    val handler: SensorHandler? = builder.handler
    val isDebug: Boolean = builder.isDebug
    val isDisableAlarmTask: Boolean = builder.disableAlarmTask
    var isEnableOnlineHeartBeat: Boolean = builder.enableHeartBeat
        private set
    var onlineHeartBeatDelay: Long = builder.heartBeatDelay
        private set

    /**
     * Debug forces logging on: setDebug(true) with setEnableLog(false) still gives true.
     */
    val enableLog: Boolean =
        if (builder.isDebug) true else
            builder.enableLog

    /**
     * Stays null until loadPropertiesWithScope parses a non-empty asset, so getDefValue returns
     * null before loading finishes.
     */
    private var mProperties: JSONObject? = null

    private var watchRepeatRegister = builder.watchRepeatRegisterEvent
    /**
     * In debug mode these arrays are replaced with merged copies once the local watch files are
     * read.
     */
    private var watchKey: Array<out String>?
    private var watchEvents: Array<out String>?

    private var workScope: CoroutineScope? = null

    init {
        // Each construction overwrites the shared instance, so get() returns the latest built
        // Configuration.
        instance = this
        watchKey = builder.watchKey
        watchEvents = builder.watchEvents
        SensorLog.enable = enableLog
        // Runs after the property initializers, so context and onlineHeartBeatDelay are already
        // set when the heartbeat starts.
        setEnableHeartbeat(isEnableOnlineHeartBeat)
    }

    /**
     * Joins the asset's lines with no separator. Any failure, including a missing asset or a null
     * context, is printed, and the text read so far is returned, which may be an empty string.
     */
    private suspend fun readProperties(): String {
        return withContext(Dispatchers.IO) {

            var inputStream: InputStream? = null
            var streamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            val sb = StringBuffer()
            var line: String?
            try {
                inputStream =
                    context?.getAssets()?.open("sensor-data-config.json")
                streamReader = InputStreamReader(inputStream)
                bufferedReader = BufferedReader(streamReader)
                bufferedReader.use { reader ->
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                inputStream?.close()
                bufferedReader?.close()
                streamReader?.close()
            }
            sb.toString()
        }
    }

    /**
     * Reads a named file from app-private storage. A missing file throws and is printed, and a
     * null context gives null; both cases return an empty string.
     */
    private suspend fun readConfigFile(fileName: String): String {
        val dispatcher = Dispatchers.IO
        return withContext(dispatcher) {
            try {
                context?.getFileStreamPath(fileName)?.readText()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            } ?: ""
        }
    }


    /**
     * Without a context, enabling does nothing, while disabling calls cancelHeartBeat regardless.
     */
    private fun setEnableHeartbeat(enable: Boolean) {
        if (enable) {
            context?.let {
                SensorDataSdk.beginHeartBeat(it, onlineHeartBeatDelay)
            }
        } else {
            SensorDataSdk.cancelHeartBeat()
        }
    }

    /**
     * Returns null before properties load or when the key is absent. org.json's getJSONObject
     * throws JSONException when "default-value" itself is missing.
     */
    @Throws(JSONException::class)
    fun getDefValue(key: String?): Any? {
        return mProperties?.let {
            it.getJSONObject("default-value")?.let {
                if (it.has(key))
                    it.get(key)
                else null
            }
        }
    }

    /**
     * Outside debug mode this returns false even for configured events.
     */
    fun isWatchEvent(event: String): Boolean {
        if (!isDebug) return false
        return watchEvents?.contains(event) ?: false
    }

    fun isWatchKey(key: String): Boolean {
        if (!isDebug) return false
        return watchKey?.contains(key) ?: false
    }

    val isWatchRepeatRegisterEvent: Boolean
        get() {
            if (!isDebug) return false
            return watchRepeatRegister
        }

    // Loads the bundled properties; in debug mode also merges extra watch keys and events from local files.
    fun loadPropertiesWithScope(scope: CoroutineScope) {
        // The scope is kept, so loading lives and is cancelled with the caller's scope.
        workScope = scope
        val handler =
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
        workScope?.launch(handler) {
            val result = withContext(Dispatchers.IO) {
                readProperties()
            }.trimAll()

            // An empty result leaves mProperties as it was. Non-empty text that is not valid JSON
            // throws; the handler prints it and the coroutine ends before the watch files are
            // read.
            if (result.isNotEmpty()) {
                mProperties = JSONObject(result)
            }

            // Release builds stop here, so the local watch files only matter in debug mode.
            if (!isDebug) return@launch

            val watchKeyTarget = withContext(Dispatchers.IO) {
                readConfigFile("sensor-watch-key")
            }.trimAll()
            // Example: builder keys ["a"] and file text "b,c" give ["a","b","c"]. The builder
            // entries come first and duplicates are kept.
            if (watchKeyTarget.isNotEmpty()) {
                val watchKeyList = ArrayList<String>()
                val lastSplit = watchKeyTarget.split(",")
                if (lastSplit.isNotEmpty()) {
                    watchKeyList.addAll(watchKey?.toList() ?: emptyList())
                    watchKeyList.addAll(lastSplit)
                }
                watchKey = watchKeyList.toTypedArray()
            }
            val watchEventTarget = withContext(Dispatchers.IO) {
                readConfigFile("sensor-watch-event")
            }.trimAll()
            // Same merge as the keys: builder events first, then the file's comma-separated
            // entries.
            if (watchEventTarget.isNotEmpty()) {
                val watchEventList = ArrayList<String>()
                val lastSplit = watchEventTarget.split(",")
                if (lastSplit.isNotEmpty()) {
                    watchEventList.addAll(watchEvents?.toList() ?: emptyList())
                    watchEventList.addAll(lastSplit)
                }
                watchEvents = watchEventList.toTypedArray()
            }
        }
    }

    /**
     * A null config is ignored. Example: enabled at delay 600, new config enabled at 300 cancels
     * and then begins at 300. The same delay while already enabled changes nothing. Disabling only
     * cancels.
     */
    fun updateOnlineHeartBeatConfig(onLineHeartBeatConfig: OnLineHeartBeatConfig?) {
        onLineHeartBeatConfig?.apply {
            val enable = this.enable
            val delay = this.delay
            val wasEnabled = isEnableOnlineHeartBeat
            isEnableOnlineHeartBeat = enable
            val configurationChanged = onlineHeartBeatDelay != delay
            if (configurationChanged) {
                SensorLog.d(
                    "Configuration",
                    "online heartbeat configuration changed,old=$onlineHeartBeatDelay new=${delay}"
                )
            }
            onlineHeartBeatDelay = delay

            // A running heartbeat is stopped when disabled or when the delay changes. It is
            // started when enabled and either the delay differs or it was previously disabled.
            if (!enable || configurationChanged) {
                SensorDataSdk.cancelHeartBeat()
            }

            if (enable && (configurationChanged || !wasEnabled)) {
                SensorDataSdk.beginHeartBeat(context, delay)
            }
        }
    }

    /**
     * Defaults: heartbeat enabled with delay 600, and debug, logging, alarm-task disabling and
     * repeat-register watching all off.
     */
    class Builder {
        internal var context: Application? = null

        fun setContext(context: Application): Builder {
            this.context = context
            return this
        }

        internal var isDebug = false

        fun setDebug(isDebug: Boolean): Builder {
            this.isDebug = isDebug
            return this
        }

        internal var disableAlarmTask = false

        @JvmName("setDisableAlarmTask")
        fun setDisableAlarmTask(): Builder {
            disableAlarmTask = true
            return this
        }

        internal var watchKey: Array<out String>? = null

        /**
         * Each call replaces the keys from earlier calls instead of appending.
         */
        fun addWatchKeyTarget(vararg key: String): Builder {
            watchKey = key
            return this
        }

        internal var watchEvents: Array<out String>? = null

        /**
         * Like addWatchKeyTarget, a later call replaces earlier events.
         */
        fun addWatchEventsTarget(vararg event: String): Builder {
            watchEvents = event
            return this
        }

        internal var watchRepeatRegisterEvent = false

        fun addWatchRepeatRegisterEvent(): Builder {
            watchRepeatRegisterEvent = true
            return this
        }

        internal var enableHeartBeat = true

        fun setEnableHeartBeat(enable: Boolean): Builder {
            enableHeartBeat = enable
            return this
        }

        internal var enableLog = false

        fun setEnableLog(enable: Boolean): Builder {
            enableLog = enable
            return this
        }

        internal var handler: SensorHandler? = null

        fun setHandler(handler: SensorHandler?): Builder {
            this.handler = handler
            return this
        }

        internal var heartBeatDelay = 600L

        fun setHeartBeatDelay(delay: Long): Builder {
            this.heartBeatDelay = delay
            return this
        }

        /**
         * Building also sets Configuration.instance and starts or cancels the heartbeat.
         */
        fun build() = Configuration(this)
    }

    companion object {
        var instance: Configuration? = null

        /**
         * Returns null until some Builder has called build().
         */
        fun get(): Configuration? {
            return instance
        }
    }
}
