package com.renrofen.cms

import android.app.Application
import android.content.Context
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
}
