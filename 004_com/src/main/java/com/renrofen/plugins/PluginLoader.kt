package com.renrofen.plugins

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.TextUtils
import android.webkit.WebView
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.renrofen.plugins.response.UpdateResponse
import com.renrofen.plugins.http.UpdateChecker
import com.renrofen.plugins.i.PluginEventListener
import com.renrofen.plugins.utils.FileUtils2
import com.renrofen.plugins.utils.PluginConfig
import com.renrofen.plugins.utils.PluginLog
import com.tencent.shadow.dynamic.host.EnterCallback
import com.tencent.shadow.dynamic.host.PluginManager
import com.tencent.shadow.dynamic.host.ProcessCallback
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipFile

object PluginLoader {
    const val TYPE_ZIP = "PluginZip"
    const val TYPE_MANAGER = "PluginManager"
    const val MANAGER_APK_NAME = "newtv-manager.apk"
    const val ZIP_APK_NAME = "plugin-newtv.zip"

    var pluginManagerFile: File? = null
    var pluginZipFile: File? = null
    private var startTime: Long = 0

    private var pluginManager: PluginManager? = null
    var statusListener: PluginEventListener? = null
    var executor: ExecutorService = Executors.newSingleThreadExecutor()

    private var partNames: String = ""

    var hostPartName: String = ""

    private fun fetchPluginInfo(context: Context) {
        try {
            var versionCode: Int
            try {
                val packageInfo =
                    context.packageManager.getPackageInfo(context.applicationContext.packageName, 0)
                versionCode = packageInfo.versionCode
            } catch (e: Exception) {
                e.printStackTrace()
                versionCode = 1
            }

            val host = versionCode.toString()

            UpdateChecker.checkUpdate(host, PluginResultHandler(context))
        } catch (e: Exception) {
        }
    }


    @SuppressLint("WrongConstant")
    internal fun getPluginFilePath(context: Context, flag: String): String? {
        return try {
            val pluginPath = StringBuilder(256)
            val file = context.getDir(flag, Context.MODE_PRIVATE)
            pluginPath.append(file)
            pluginPath.append(File.separator)

            when (flag) {
                TYPE_ZIP -> pluginPath.append(ZIP_APK_NAME)
                TYPE_MANAGER -> pluginPath.append(MANAGER_APK_NAME)
                else -> {
                    // 未知类型
                }
            }

            pluginPath.trimToSize()
            pluginPath.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    @SuppressLint("WrongConstant")
    internal fun getFileNameFromPath(filePath: String): String {
        return try {
            val start = filePath.lastIndexOf("/") + 1
            val end = filePath.length
            filePath.substring(start, end)
        } catch (e: Exception) {
            ""
        }
    }

    private fun initPluginManager(file: File?) {
        try {
            if (pluginManager == null) {
                pluginManager = PluginManagerFactory.createPluginManager(file)
            }
        } catch (e: Exception) {
        }
    }

    internal fun reloadOrProgress(pluginsBean: UpdateResponse) {
        try {
            PluginLog.debug("开始执行 reloadOrProgress")
            if (FileUtils2.md5(pluginZipFile).equals(pluginsBean.result.zip.md5, true)
                && FileUtils2.md5(pluginManagerFile).equals(pluginsBean.result.apk.md5, true)
            ) {
                val map = pluginsBean.result.zip.fileParam
                if(map.isNotEmpty()){
                    if (!verifyZipEntries(pluginZipFile!!, pluginsBean.result.zip.fileParam)) {
                        return
                    }
                }

                initPluginManager(pluginManagerFile)
                val items = pluginsBean.result.items
                if (items == null || items.isEmpty()) {
                    PluginLog.debug("需要加载的文件为空")
                    statusListener?.onFailure(
                        getFileNameFromPath(pluginsBean.result.zip.path),
                        "需要加载的文件为空"
                    )
                    return
                }
                for (i in items.indices) {
                    when (items[i].state) {
                        1 -> {
                            try {
                                pluginManagerFile?.let {
                                    PluginLog.debug("预加载" + items[i].appName)
                                    val bundle = Bundle()
                                    bundle.putString("pluginZipPath", pluginZipFile?.absolutePath)
                                    bundle.putString("key_plugin_name", items[i].appName)
                                    bundle.putString("KEY_PLUGIN_PART_KEY", items[i].appName)
                                    bundle.putString(
                                        "KEY_ACTIVITY_CLASSNAME",
                                        items[i].className
                                    )
                                    preloadPlugin(
                                        PluginConfig.getInstance().application,
                                        bundle,
                                        PluginLoadCallback(items, i)
                                    )
                                }
                            } catch (e: Exception) {
                                PluginLog.debug("预加载错误" + e.message)

                            }
                        }
                        2 -> {
                            try {
                                if (pluginManagerFile != null) {
                                    PluginLog.debug("预启动进程" + items[i].appName)
                                    val bundle = Bundle()
                                    bundle.putString("pluginZipPath", pluginZipFile?.absolutePath)
                                    bundle.putString("key_plugin_name", items[i].appName)
                                    bundle.putString("KEY_PLUGIN_PART_KEY", items[i].appName)
                                    bundle.putString(
                                        "KEY_ACTIVITY_CLASSNAME",
                                        items[i].className
                                    )
                                    preloadProcess(
                                        PluginConfig.getInstance().application,
                                        bundle,
                                        PluginProcessCallback(items, i)
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                PluginConfig.getInstance().isReady = true
                statusListener?.onFinish(getFileNameFromPath(pluginsBean.result.zip.path))
            } else {
                PluginLog.debug("文件检验不合法，文件MD5值与服务器值不匹配")
                statusListener?.onFailure(
                    getFileNameFromPath(pluginsBean.result.zip.path),
                    "文件检验不合法，文件MD5值与服务器值不匹配"
                )
            }
        } catch (e: Exception) {
            statusListener?.onFailure(
                getFileNameFromPath(pluginsBean.result.zip.path),
                "文件加载异常$e"
            )
        }
    }

    fun setWebViewDataDirectorySuffix(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        } else {
            @SuppressLint("DiscouragedPrivateApi") val hackedProcessName = Application.getProcessName()
            WebView.setDataDirectorySuffix(hackedProcessName)
        }
    }

    fun preloadPlugin(context: Context?, bundle: Bundle?, callback: com.tencent.shadow.dynamic.host.LoadCallback) {
        try {
            if (pluginManagerFile == null || pluginZipFile == null || pluginManager == null) {
                callback.onLoadError()
                return
            }
            val partName = bundle?.getString("KEY_PLUGIN_PART_KEY", "")
            val partNames = partNames.split(";")
            if (partNames.contains(partName)) {
                callback.onLoadError()
                return
            }
            try {
                pluginManager?.startLoad(context, bundle, callback)
            } catch (e: Exception) {
                callback.onLoadError()
            }
        } catch (e: Exception) {
            callback.onLoadError()
        }

    }

    fun preloadProcess(context: Context?, bundle: Bundle?, callback: ProcessCallback) {
        try {
            if (pluginManagerFile == null || pluginZipFile == null || pluginManager == null) {
                callback.onProcessError()
                return
            }
            val partName = bundle?.getString("KEY_PLUGIN_PART_KEY", "")
            val partNames = partNames.split(";")
            if (partNames.contains(partName)) {
                callback.onProcessError()
                return
            }
            try {
                pluginManager?.startProcess(context, bundle, callback)
            } catch (e: Exception) {
                callback.onProcessError()
            }
        } catch (e: Exception) {
            callback.onProcessError()
        }
    }



    fun createDownloadListener(apk: String, zip: String, pluginsBean: UpdateResponse): FileDownloadListener {
        return PluginDownloadListener(apk, zip, pluginsBean)
    }

    fun allowNonSdkApiUsage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) { //9.0以下的不需要处理
            return
        } else {
            val builder = StrictMode.VmPolicy.Builder()
            builder.detectNonSdkApiUsage()
            StrictMode.setVmPolicy(builder.build())
        }
    }

    fun enterPlugin(context: Context?, expectPatchVersion: Long, extras: Bundle?, callback: EnterCallback) {
        try {
            if (pluginManagerFile == null || pluginZipFile == null || pluginManager == null) {
                callback.onEnterError()
                return
            }
            val partName = extras?.getString("KEY_PLUGIN_PART_KEY", "")
            val partNames = partNames.split(";")
            if (partNames.contains(partName)) {
                callback.onEnterError()
                return
            }
            try {
                pluginManager?.enter(context, expectPatchVersion, extras, callback)
            } catch (e: Exception) {
                callback.onEnterError()
                PluginLog.debug(e.message.toString())
            }
        } catch (e: Exception) {
            callback.onEnterError()
            PluginLog.debug(e.message.toString())
        }
    }
    fun init(
        application: Application?,
        token: String?,
        code: String?,
        debug: Boolean?,
        urlHost: String?,
        deviceCode: String?,
        hostPartName: String?,
        statusListener: PluginEventListener?
    ) {
        try {
            if (application != null && token != null && code != null && debug != null && urlHost != null && deviceCode != null && hostPartName != null && statusListener != null && token != "" && code != "") {
                PluginConfig.init(application, code, token, debug, urlHost, deviceCode)
                PluginLoader.hostPartName = hostPartName
                val context = application.applicationContext
                val packageName = application.applicationContext.packageName
                if(PluginLoader.isMainProcess(context,packageName)){
                    FileDownloader.setup(application)
                    this.statusListener = statusListener
                    startTime = System.currentTimeMillis()
                    pluginManagerFile = getPluginFilePath(application, TYPE_MANAGER)?.let { File(it) }
                    PluginLog.debug("pluginManagerFile: " + pluginManagerFile)
                    pluginZipFile = getPluginFilePath(application, TYPE_ZIP)?.let { File(it) };
                    PluginLog.debug("pluginZipFile: " + pluginZipFile)
                    fetchPluginInfo(application)
                }
            }
        } catch (e: Exception) {
            PluginLog.debug("初始化异常" + e.message)
            statusListener?.onFailure(ZIP_APK_NAME, "初始化异常$e")
        }
    }

    fun isReady(): Boolean {
        return PluginConfig.getInstance()?.isReady ?: false
    }

    fun isMainProcess(context: Context, processName: String): Boolean {
        val am = context.getSystemService(android.content.Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        val runningApps = am.runningAppProcesses
        for (proInfo in runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName.endsWith(processName)
            }
        }
        return "".endsWith(processName)
    }

    fun isLoaded(): Boolean {
        return PluginConfig.getInstance()?.isEnabled ?: false
    }

    fun addPartName(partName: String) {
        PluginLoader.partNames = if (TextUtils.isEmpty(partName)) {
            partName
        } else {
            "${PluginLoader.partNames};$partName"
        }
    }


    internal fun verifyZipEntries(zipFile: File, fileParam: Map<String, String>?): Boolean {
        if (fileParam == null || fileParam.isEmpty() || !zipFile.exists()) {
            return false
        }

        var zip: ZipFile? = null
        try {
            zip = ZipFile(zipFile)
            val entries = zip.entries()

            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                if (entry.isDirectory) continue

                val entryName = entry.name
                PluginLog.debug("fileName: " + entryName)
                val expectedMd5 = fileParam[entryName]
                PluginLog.debug("后台 expectedMd5: " + expectedMd5)
                if (expectedMd5 == null || expectedMd5.isEmpty()) return false

                val inputStream = zip.getInputStream(entry)
                val actualMd5 = FileUtils2.md5(inputStream)
                PluginLog.debug("文件 expectedMd5: " + expectedMd5)
                if (!actualMd5.equals(expectedMd5, true)) {
                    FileUtils2.closeQuietly(inputStream)
                    return false
                }
                FileUtils2.closeQuietly(inputStream)
            }
        } catch (e: Exception) {
            PluginLog.debug("校验ZIP内文件MD5失败: ${e.message}")
            return false
        } finally {
            FileUtils2.closeQuietly(zip)
        }

        return true
    }
}
