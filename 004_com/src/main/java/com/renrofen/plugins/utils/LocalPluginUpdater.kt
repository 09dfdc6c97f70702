/*
 * Implements PluginManagerUpdater over one already available APK: getLatest returns that file, the
 * asynchronous availability and update methods return null instead of a Future, and wasUpdating
 * always reports false.
 */
package com.renrofen.plugins.utils

import com.tencent.shadow.dynamic.host.PluginManagerUpdater
import java.io.File
import java.util.concurrent.Future

class LocalPluginUpdater(private val apkFile: File?) : PluginManagerUpdater {
    /**
     * 这个回调应该立刻返回已下载的apk数据。
     */
    override fun getLatest(): File? {
        return apkFile
    }

    /**
     * 判断下载链接的更新状态 异步方法
     */
    override fun isAvailable(file: File?): Future<Boolean>? {
        return null
    }

    /**
     * 启动更新动作 异步方法
     */
    override fun update(): Future<File>? {
        return null
    }

    override fun wasUpdating(): Boolean {
        return false
    }
}
