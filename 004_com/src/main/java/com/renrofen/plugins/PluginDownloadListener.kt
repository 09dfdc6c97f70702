package com.renrofen.plugins

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadSampleListener
import com.renrofen.plugins.response.UpdateResponse
import com.renrofen.plugins.utils.PluginLog
import java.io.File

class PluginDownloadListener(apk: String, zip: String, pluginsBean: UpdateResponse) : FileDownloadSampleListener(){
    var apk: String = apk
    var zip: String = zip
    var pluginsBean: UpdateResponse = pluginsBean
    override fun completed(task: BaseDownloadTask?) {
        try {
            PluginLog.debug("DownloadTask completed: " + task?.filename)
            val filename = task?.filename
            if (task != null && filename != null && filename.endsWith(".apk")) {
                val statusListener = PluginLoader.statusListener
                statusListener?.onStart(PluginLoader.getFileNameFromPath(apk))
                PluginLoader.pluginManagerFile = File(task?.path)
            } else if (task != null && filename != null && filename.endsWith(".zip")) {
                val statusListener = PluginLoader.statusListener
                statusListener?.onStart(PluginLoader.getFileNameFromPath(zip))
                PluginLoader.pluginZipFile = File(task?.path)
                // 校验文件是否准确没问题，然后进行加载
                PluginLoader.reloadOrProgress(pluginsBean)
            }
        } catch (e: Exception) {
        }
    }

    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        val statusListener = PluginLoader.statusListener
        statusListener?.onFailure(PluginLoader.getFileNameFromPath(zip), e?.message)
    }
}
