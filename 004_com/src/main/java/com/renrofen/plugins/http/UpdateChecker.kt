/*
 * Asks the server whether a newer distribution exists, sending configured identifiers and device
 * properties, and hands the request with the caller's callback to a RequestExecutor, returning it
 * after execute(). The two public methods send identical arguments in the same order and differ
 * only in which apiService method builds the request. Free-text values are URL-encoded first,
 * while versionCode and the numeric SDK level go unencoded.
 */
package com.renrofen.plugins.http

import android.os.Build
import com.renrofen.plugins.i.UpdateCallback2
import com.renrofen.plugins.utils.PluginConfig
import java.net.URLEncoder

/**
 * 插件更新文件请求
 */
object UpdateChecker {

    @JvmStatic
    fun checkUpdate(versionCode: String, callback: UpdateCallback2): RequestExecutor {
        val request =
            Request.apiService.getPluginDistribution(
                encode2(PluginConfig.get().channelId),
                versionCode,
                encode2(PluginConfig.get().appKey),
                Build.VERSION.SDK_INT.toString(),
                encode2(Build.MODEL),
                encode2(PluginConfig.get().mac),
                encode2(Build.SERIAL)
            )
        // The executor is started here, so the callback may fire on whatever thread
        // RequestExecutor uses.
        return RequestExecutor(request, callback).execute()
    }

    @JvmStatic
    fun checkUpdateAlt(versionCode: String, callback: UpdateCallback2): RequestExecutor {
        val request =
            Request.apiService.getSoDistribution(
                encode2(PluginConfig.get().channelId),
                versionCode,
                encode2(PluginConfig.get().appKey),
                Build.VERSION.SDK_INT.toString(),
                encode2(Build.MODEL),
                encode2(PluginConfig.get().mac),
                encode2(Build.SERIAL)
            )
        return RequestExecutor(request, callback).execute()
    }

    /**
     * Applies form encoding in UTF-8, so a model name such as "Box A1" is sent as "Box+A1".
     */
    private fun encode2(url: String): String {
        return URLEncoder.encode(url, "UTF-8")
    }
}
