package com.renrofen.cms

import android.app.Application
import android.content.Context
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.libs.Libs
import io.reactivex.plugins.RxJavaPlugins

/**
 * Process-wide settings. init must run before context or application is read, or the lateinit
 * field throws.
 */
object CmsLibary {
    @JvmStatic
    fun init(context: Application, appKey: String, channelId: String, flavor: String, prePublish: Int,listener: BootGuildListener? = null) {
        this.mContext = context
        mAppKey = appKey
        mChannelId = channelId
        mFlavor = flavor
        mPrePublish = prePublish

        // Replaces RxJava's global error handler, so errors that cannot be delivered are logged
        // rather than passed to the default uncaught handler.
        RxJavaPlugins.setErrorHandler {
            handleRxJavaError(it)
        }

        BootGuide.init(context, listener)
        // TimeUtils2 follows the server clock once the SERVER_TIME address is known.
        BootGuide.addBootGuideListener(BootGuildListener { syncServerTime() })
    }

    /**
     * Asks the SERVER_TIME service (IClockRetro.getClockData) once and sets TimeUtils2 from its
     * answer: a bare number, or a JSON object holding it under "data", "response", "time",
     * "currentTime" or "timestamp". Numbers below 10^11 are taken as seconds.
     */
    /**
     * Asks the server clock again, on demand (for example at application start once the boot
     * guide is ready).
     */
    @JvmStatic
    fun requestServerTime() {
        syncServerTime()
    }

    private fun syncServerTime() {
        CmsRequests.getClock(object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                val text = result?.trim() ?: return
                var value = text.toLongOrNull()
                if (value == null) {
                    try {
                        val json = org.json.JSONObject(text)
                        for (key in arrayOf("data", "response", "time", "currentTime", "timestamp")) {
                            value = json.optString(key).trim().toLongOrNull()
                            if (value != null) break
                        }
                    } catch (e: org.json.JSONException) {
                        TvLogHelper.error("CmsLibary", "server time not understood: $text")
                    }
                }
                value?.let { TimeUtils2.syncServerTime(if (it < 100_000_000_000L) it * 1000 else it) }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error("CmsLibary", "server time request failed: $code $desc")
            }
        })
    }

    private fun handleRxJavaError(e: Throwable) {
        e.printStackTrace()
        TvLogHelper.error("CmsLibary", "CmsLibary handle rxJavaError -> ${e.message}")
    }

    private lateinit var mContext: Application

    @JvmStatic
    val context: Context
        get() = mContext

    @JvmStatic
    val application: Application
        get() = mContext

    @JvmStatic
    val isDebug: Boolean
        get() = Libs.get().isDebug

    private var mAppKey: String = ""

    private var mChannelId: String = ""

    private var mFlavor: String = ""

    private var mPrePublish = 0

    /**
     * Only exactly 1 counts as pre-publish.
     */
    @JvmStatic
    val isPrePublish: Boolean
        get() = mPrePublish == 1

    @JvmStatic
    val appKey: String
        get() = mAppKey

    @JvmStatic
    val channelId: String
        get() = mChannelId

    @JvmStatic
    val flavor: String
        get() = mFlavor

    // Kotlin callers use the getter form; the JVM names differ from the property getters above.
    @JvmName("appKeyOf") fun getAppKey(): String = appKey
    @JvmName("channelIdOf") fun getChannelId(): String = channelId
    @JvmName("contextOf") fun getContext(): Context = context
    @JvmName("applicationOf") fun getApplication(): Application = application
    @JvmName("flavorOf") fun getFlavor(): String = flavor
}
