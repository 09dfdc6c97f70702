/*
 * Wraps the QtTrackAgent and QtConfigure analytics SDK in one singleton for page views, custom
 * events, timers and global properties. Startup is split into two calls: preInitialize sets the
 * report domain from DefaultUrlProvider and calls preInit, then init finishes setup and applies a
 * report interval from the same provider. Each method that takes a property map cleans it with
 * nonEmptyProperties first. The timer methods share the ID that startTimer returns.
 */
package com.renrofen.quitcktrack

import android.app.Application
import android.content.Context
import com.renrofen.DefaultUrlProvider
import com.renrofen.log.TvLogHelper
import com.quick.qt.analytics.QtTrackAgent
import com.quick.qt.commonsdk.QtConfigure

object QuickTrackingDelegate {
    private val TAG = "QuickTrackingDelegate"
    private val SERVER_URL_KEY = "QUICK_TRACK_SERVER_URL"
    private val TIME_INTERVAL_KEY = "QT_EVENT_REPORT_TIME_INTERVAL"

    private val APP_KEY = "YOUR_QT_APP_KEY"

    private fun configureDomain() {
        TvLogHelper.info(TAG, "configureDomain")
        // The provider value for SERVER_URL_KEY wins, and a null or empty value falls back to the
        // built-in default below.
        var url: String? = DefaultUrlProvider.getInstance().getBaseUrl(SERVER_URL_KEY)

        if (url.isNullOrEmpty()) {
            url = "https://tracking.example:8443/"
        }

        if (url == null || url.isEmpty()) {
            return
        }
        QtConfigure.setCustomDomain(url, "")

    }

    fun preInitialize(application: Application) {
        // Domain and log settings are applied before preInit is handed the application and key.
        configureDomain()
        QtConfigure.setLogEnabled(false)
        QtConfigure.preInit(application, APP_KEY, "")
    }

    fun init(application: Application) {
        QtConfigure.init(application, APP_KEY, "", 1, "")

        try {
            // A non-numeric interval makes toInt throw, and the catch skips only
            // setEventTimeInterval, so the device-ID log below still runs.
            val interval = DefaultUrlProvider.getInstance().getBaseUrl(TIME_INTERVAL_KEY)
            val i = interval.toInt()
            QtConfigure.setEventTimeInterval(i)
            TvLogHelper.info(TAG,"qtsdk init, setEventTimeInterval interval = $i")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        TvLogHelper.info(TAG, "qtsdk init deviceIdFromQt = ${QtConfigure.getUMIDString(application)}")
    }

    /**
     * 页面浏览数据分析
     */
    fun onPageStart(pageId: String) {
        QtTrackAgent.onPageStart(pageId)
    }

    fun onPageEnd(pageId: String) {
        QtTrackAgent.onPageEnd(pageId)
    }

    // 过滤掉 null 值和空字符串
    private fun nonEmptyProperties(properties: Map<String, Any?>): MutableMap<String, Any> {
        // Copies every entry except nulls and empty strings, e.g. {a=null, b="", c=0, d=" "} gives
        // {c=0, d=" "}, so zero and whitespace are kept.
        val m = mutableMapOf<String, Any>()
        for ((k, v) in properties) {
            if (v == null || (v is String && v.isEmpty())) continue
            m[k] = v
        }
        return m
    }

    fun setTimerProperties(timerID: String, properties: Map<String, Any?>) {
        QtTrackAgent.setTimerProperties(timerID, nonEmptyProperties(properties))
    }

    fun setPageProperty(context: Context, eventCode: String, properties: Map<String, Any?>) {
        QtTrackAgent.setPageProperty(context, eventCode, nonEmptyProperties(properties))
    }

    /**
     * 自定义统计分析
     */
    fun onEvent(context: Context?, eventCode: String, properties: Map<String, Any?>, pageId: String) {
            QtTrackAgent.onEventObject(context,
                eventCode,
                nonEmptyProperties(properties), pageId)
    }

    /**
     * 时长统计分析
     */
    fun startTimer(context: android.content.Context, eventCode: String): String {
        // Returns the timer ID that resumeTimer, pauseTimer, endTimer and setTimerProperties take.
        return QtTrackAgent.eventTimerStart(context, eventCode)
    }

    fun resumeTimer(timerID: String) {
        QtTrackAgent.eventTimerResume(timerID)
    }

    fun pauseTimer(timerID: String) {
        QtTrackAgent.eventTimerPause(timerID)
    }

    fun endTimer(timerID: String) {
        QtTrackAgent.eventTimerEnd(timerID)
    }

    /**
     * 自定义事件全局参数
     */
    fun registerGlobalProperties(
            context: android.content.Context,
            properties: Map<String, Any?>
    ) {
        // Null and empty values are filtered out before the map reaches the SDK.
        QtTrackAgent.registerGlobalProperties(context, nonEmptyProperties(properties))
    }

    /**
     * 清除自定义事件全局参数
     */
    fun clearGlobalProperties(context: Context) {
        QtTrackAgent.clearGlobalProperties(context)
    }

}
