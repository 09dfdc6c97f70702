/*
 * Single entry point of the tracking library: init loads configuration, begins the root key,
 * registers the Heartbeat event and can start a heartbeat timer. Pages that implement ISensorData
 * are bracketed by beginSensorTrack and endSensorTrack, which hand their sensor key to
 * SensorDataFactory, and lookups use the same key. Data meant for the next page is cached under
 * the current key and copied into the next page's target when it begins. The alarm task and the
 * coroutine job are shared state, and each starts only while unset, until cancelHeartBeat clears
 * it.
 */
package com.renrofen.lib.sensor

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.Log

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

import org.json.JSONException
import org.json.JSONObject

object SensorDataSdk : IntervalAlarmTask.OnTaskTimeOver {
    /**
     * Non-null while the alarm-based heartbeat runs; beginHeartBeat checks it so a second task is
     * not started.
     */
    private var mIntervalAlarmTask: IntervalAlarmTask? = null
    private var intervalJob: Job? = null

    /**
     * Main-thread scope shared by the coroutine heartbeat and the property loading in init.
     */
    private var workScope = MainScope()

    /**
     * 开启上线心跳包，定时在onTaskTimeOver中上报Heartbeat事件
     * 禁用AlarmTask或Android 12及以上时使用协程定时
     */
    @JvmStatic
    fun beginHeartBeat(context: Application?, delay: Long) {
        // Elvis binds tighter than ||, so this is true when the configuration disables the alarm
        // task or the device runs Android 12 (API 31) or later; a missing configuration counts as
        // not disabled.
        val disableAlarmTask =
            Configuration.get()?.isDisableAlarmTask ?: false || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        if (disableAlarmTask) {
            if (intervalJob == null && delay > 0) {
                // The first heartbeat fires at once and then every delay seconds, e.g. delay 60
                // gives runs at 0 s, 60 s and 120 s; a null context is accepted because
                // onTaskTimeOver ignores it.
                intervalJob = workScope.launchIntervalAsync(repeatSeconds = delay) {
                    onTaskTimeOver(context)
                }
            }
        } else {
            // Like the coroutine path, nothing starts for a non-positive delay or an existing
            // task, and this path also needs a context.
            if (mIntervalAlarmTask == null && delay > 0 && context != null) {
                mIntervalAlarmTask = IntervalAlarmTask(context)
                    .setTimeDelay(delay).setTaskTimeOver(this)
                mIntervalAlarmTask?.start()
                SensorLog.d("SensorDataSdk", "begin Online heartbeat(delay=$delay)")
            }
        }
    }

    @JvmStatic
    fun cancelHeartBeat() {
        // Both timers are stopped and nulled so that a later beginHeartBeat can start a new one.
        if (mIntervalAlarmTask != null) {
            mIntervalAlarmTask?.destroy()
            mIntervalAlarmTask = null
        }
        intervalJob?.cancel()
        intervalJob = null
    }

    @JvmStatic
    fun getRootSensorTarget(): ISensorTarget? {
        return SensorDataFactory.getSensorItem("root")
    }

    @JvmStatic
    fun updateOnlineHeartBeatConfig(onLineHeartBeatConfig: OnLineHeartBeatConfig?) {
        val configuration = Configuration.get()
        configuration?.updateOnlineHeartBeatConfig(onLineHeartBeatConfig)
    }

    @JvmStatic
    fun init(configuration: Configuration?) {
        // Properties load first, and root is begun before any heartbeat reaches
        // getRootSensorTarget; Heartbeat is registered with no extra parameters.
        configuration?.loadPropertiesWithScope(workScope)
        SensorDataFactory.begin("root", "root")
        appendEvent("Heartbeat", arrayOf())
        // The heartbeat starts only when the configuration has a context and enables it; a null
        // configuration still begins root.
        configuration?.context?.let {
            if (configuration.isEnableOnlineHeartBeat) {
                beginHeartBeat(it, configuration.onlineHeartBeatDelay)
            }
        }
    }

    @JvmStatic
    fun getConfiguration() = Configuration.get()

    private fun printCallStack() {
        // The Throwable only captures the current call stack for the log; nothing is thrown.
        val msg = Log.getStackTraceString(Throwable("context is null"))
        SensorLog.e("SensorDataLib", msg)
    }

    @JvmStatic
    fun beginSensorTrack(context: Context?) {
        val c = context.activity()
        SensorLog.e("SensorDataLib", "beginSensorTrack(context = $c)")
        if (c != null) {
            // Throws IllegalArgumentException when the resolved context does not implement
            // ISensorData.
            require(c is ISensorData) { "beginSensorTrack() context is not implement ISensorData" }
            beginSensorTrackWith(c)
        } else {
            SensorLog.e("SensorDataLib", "beginTrack() context==null")
            printCallStack()
        }
    }

    @JvmStatic
    fun beginSensorTrackWith(sensorData: ISensorData?) {
        if (sensorData != null) {
            val key = sensorData.getSensorKey()
            // Read before begin(), so it holds the key that was current before this page, under
            // which next-page data was cached.
            val curSensorKey = SensorDataFactory.getCurSensorKey()
            SensorDataFactory.begin(key, sensorData.javaClass.simpleName)
            val dataObject = NextStackCache.get().getStackCacheData(curSensorKey)
            // Each cached entry is copied into the new page's target, then that cache is cleared
            // so it applies once; with no target the entries are dropped but the cache is still
            // cleared.
            if (dataObject != null) {
                val iterator = dataObject.keys()
                val target = getSensorTargetWith(sensorData)
                while (iterator.hasNext()) {
                    val keyStr = iterator.next()
                    target?.putValue(keyStr, dataObject[keyStr])
                }
                NextStackCache.get().clearStackCache(curSensorKey)
            }
        } else {
            SensorLog.e("SensorDataLib", "beginTrack() sensorData==null")
            printCallStack()
        }
    }

    @JvmStatic
    fun trackEvent(context: Context?, event: String) {
        getSensorTarget(context)?.trackEvent(event)
    }

    @JvmStatic
    fun trackEvent(context: Context?, event: String, data: JSONObject?) {
        getSensorTarget(context)?.trackEvent(event, data)
    }

    @JvmStatic
    fun endSensorTrack(context: Context?) {
        val ctx = context.activity()
        if (ctx != null) {
            SensorLog.e("SensorDataLib", "endSensorTrack(context = $ctx)")
            require(ctx is ISensorData) { "endSensorTrack() context is not implement ISensorData" }
            endSensorTrackWith(ctx)
        } else {
            SensorLog.e("SensorDataLib", "endTrack() context==null")
            printCallStack()
        }
    }

    @JvmStatic
    fun endSensorTrackWith(sensorData: ISensorData?) {
        if (sensorData != null) {
            SensorDataFactory.end(sensorData.getSensorKey(), sensorData.javaClass.simpleName)
            // Also drops any next-page data still cached under this page's key.
            NextStackCache.get().clearStackCache(sensorData.getSensorKey())
        } else {
            SensorLog.e("SensorDataLib", "endTrack() sensorData==null")
            printCallStack()
        }
    }

    @JvmStatic
    fun startTrackThread() {
        SensorDataFactory.beginTrackThread()
        // After the track thread begins, the Sensors Analytics SDK is asked to flush its queued
        // events.
        SensorsDataAPI.sharedInstance().flush()
    }

    @JvmStatic
    fun stopTrackThread() {
        SensorDataFactory.disableTrackThread()
    }

    @Deprecated(
        message = "方法即将弃用，请使用Builder方式设置setEnableLog设置",
        replaceWith = ReplaceWith("com.renrofen.lib.sensor.Configuration.Builder.setEnableLog(Boolean)"),
    )
    @JvmStatic
    fun setEnableLog(enableLog: Boolean) {
        SensorLog.enable = enableLog
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getSensorTarget(context: Context?): ISensorTarget? {
        // Only one ContextWrapper layer is removed before the ISensorData check.
        val c = context.activity()
        var data: ISensorTarget? = null
        if (c != null) {
            SensorLog.e("SensorDataLib", "getSensorTarget(context = $c)")
            require(c is ISensorData) { "getSensorTarget(context) context is not implement ISensorData" }
            data = getSensorTargetWith(c)
        } else {
            SensorLog.e("SensorDataLib", "getSensor() context==null")
            printCallStack()
        }
        return data
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getSensorTargetWith(sensorData: ISensorData?): ISensorTarget? {
        return SensorDataFactory.getSensorItem(sensorData?.getSensorKey())
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun getSensorTarget(sensorKey: String?): ISensorTarget? {
        return SensorDataFactory.getSensorItem(sensorKey)
    }

    /**
     * 在页面数据中，使用此方法 会将数据设置给下一个页面
     */
    @JvmStatic
    fun setNextSensorData(data: JSONObject?) {
        // Applies to the page current at call time; if no target exists for that key, the data is
        // dropped.
        val sensorKey = SensorDataFactory.getCurSensorKey()
        SensorLog.d("SensorDataLib", "setNextSensorData(key=$sensorKey jsonObject = $data)")
        getSensorTarget(sensorKey)?.setNextSensorParam(data)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun setNextSensorValue(vararg params: String) {
        val sensorKey = SensorDataFactory.getCurSensorKey()
        SensorLog.d("SensorDataLib", "setNextSensorValue(sensorKey=$sensorKey params = $params)")
        // Collects the current page's values for the named params; JSONObject.put with null
        // removes the key, so missing values are left out, and without a target an empty object is
        // still passed on.
        val jsonObject = JSONObject()
        getSensorTarget(sensorKey)?.let { target ->
            for (param in params) {
                jsonObject.put(param, target.getValue(param))
            }
        }
        setNextSensorData(jsonObject)
    }

    @JvmStatic
    fun appendEvent(event: String, params: Array<String>) {
        SensorConfig.addTrackEvent(event, params)
    }

    @JvmStatic
    fun getEventParams(event: String): Array<String>? {
        return SensorConfig.getTrackParams(event)
    }

    /**
     * Key/value pair for public properties; the two-argument constructor sets inner to false.
     */
    class PubData {
        var key = ""
        var value: Any? = null
        var inner: Boolean? = false

        constructor(key: String, value: Any?) : this(key, value, false)

        constructor(key: String, value: Any?, inner: Boolean) {
            this.key = key
            this.value = value
            this.inner = inner
        }
    }

    @JvmStatic
    fun setPubValue(vararg pubData: PubData) {
        // All public values are stored under the root key and name.
        PubDataCenter.put("root", "root", *pubData)
    }

    /**
     * Both heartbeat paths end here; the context is unused and Heartbeat always goes to the root
     * target.
     */
    override fun onTaskTimeOver(context: Context?) {
        SensorLog.d("SensorDataSdk", "online heatBeat invoke()")
        getRootSensorTarget()?.trackEvent("Heartbeat")
    }

}
