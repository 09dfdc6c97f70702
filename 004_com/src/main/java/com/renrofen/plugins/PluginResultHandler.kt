package com.renrofen.plugins

import android.content.Context
import android.text.TextUtils
import com.renrofen.plugins.response.UpdateResponse
import com.renrofen.plugins.i.UpdateCallback2
import com.renrofen.plugins.utils.DownloadManager2
import com.renrofen.plugins.utils.FileUtils2
import com.renrofen.plugins.utils.GsonUtils
import com.renrofen.plugins.utils.PluginLog

class PluginResultHandler
(private val context: Context) : UpdateCallback2 {
    override fun onSuccess(sourceId: Long?, result: String?, sessionId: String?) {
    }

    override fun onError(error: String?, sourceId: Long?) {
        try {
            if (TextUtils.isEmpty(error)) {
                return
            }
            PluginLog.debug("onPluginResult" + error)
            val pluginsBean = GsonUtils.fromJson2(error, UpdateResponse::class.java)
            if (pluginsBean != null && pluginsBean.code!= null &&
                pluginsBean.code == 1 &&
                pluginsBean.result != null &&
                pluginsBean.result.code != null &&
                pluginsBean.result.code == 1 &&
                pluginsBean.result.zip != null &&
                pluginsBean.result.zip.path != null &&
                pluginsBean.result.apk != null &&
                pluginsBean.result.apk.path != null &&
                pluginsBean.result.zip.md5 != null &&
                pluginsBean.result.apk.md5 != null
            ) {
                // 更新
                // 如果文件存在直接加载
                if (PluginLoader.pluginZipFile?.exists() == false ||
                    PluginLoader.pluginManagerFile?.exists() == false
                ) {
                    PluginLog.debug("pluginZipFile是否存在:" + PluginLoader.pluginZipFile?.exists())
                    PluginLog.debug("pluginManagerFile是否存在:" + PluginLoader.pluginManagerFile?.exists())
                    PluginLog.debug("当前pluginZipFile，pluginManagerFile文件缺失，重新下载")
                    PluginLoader.executor.execute(Runnable {
                        DownloadManager2.getInstance().downloadPair(
                            pluginsBean.result.apk.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_MANAGER),
                            pluginsBean.result.zip.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_ZIP), PluginLoader.createDownloadListener(
                                pluginsBean.result.apk.path,
                                pluginsBean.result.zip.path,
                                pluginsBean
                            )
                        )
                    })
                    return
                }

                if (!FileUtils2.md5(PluginLoader.pluginZipFile).equals(pluginsBean.result.zip.md5, ignoreCase = true) ||
                    !FileUtils2.md5(
                        PluginLoader.pluginManagerFile
                    ).equals(pluginsBean.result.apk.md5, ignoreCase = true)
                    ) {
                    // md5 没有对上，重新下载
                    PluginLog.debug("Manager,ZIP包整体不匹配，重新下载")
                    PluginLoader.executor.execute(Runnable {
                        DownloadManager2.getInstance().downloadPair(
                            pluginsBean.result.apk.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_MANAGER),
                            pluginsBean.result.zip.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_ZIP), PluginLoader.createDownloadListener(
                                pluginsBean.result.apk.path,
                                pluginsBean.result.zip.path,
                                pluginsBean
                            )
                        )
                    })
                    return
                }else{
                    val map = pluginsBean.result.zip.fileParam
                    if(map.isNotEmpty()){
                        val flag = PluginLoader.verifyZipEntries(PluginLoader.pluginZipFile!!, pluginsBean.result.zip.fileParam)
                        if (!flag) {
                            PluginLog.debug("内部文件/APK MD5不匹配，重新下载")
                            PluginLoader.executor.execute(Runnable {
                                DownloadManager2.getInstance().downloadPair(
                                    pluginsBean.result.apk.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_MANAGER),
                                    pluginsBean.result.zip.path, PluginLoader.getPluginFilePath(context, PluginLoader.TYPE_ZIP), PluginLoader.createDownloadListener(
                                        pluginsBean.result.apk.path,
                                        pluginsBean.result.zip.path,
                                        pluginsBean
                                    )
                                )
                            })
                            return
                        }
                    }
                }
                if (pluginsBean.result.apk.path.isNotEmpty() && pluginsBean.result.zip.path.isNotEmpty() ) {
                    PluginLog.debug("文件存在且未发生改变，直接加载")
                    PluginLoader.reloadOrProgress(pluginsBean)
                }
                return
            }
            if (
                pluginsBean != null &&
                pluginsBean.code!= null &&
                pluginsBean.code == 1 &&
                pluginsBean.result != null &&
                pluginsBean.result.code != null &&
                pluginsBean.result.code == 2
            ) {
                // 撤回
                PluginLog.debug("执行撤回操作")
                PluginLoader.pluginManagerFile?.delete()
                PluginLoader.pluginZipFile?.delete()
                return
            }
        } catch (e: Exception) {
            PluginLog.debug(e.message.toString())
        }
    }

}
