/*
 * Static logging facade that forwards each call to TLog, whose implementation open installs after
 * loading the native library and configuring Xlog with paths from TVLogFileUtils. The Throwable
 * overloads append getStackTraceString, which yields an empty string for null or for cause chains
 * containing UnknownHostException. uploadLog allows one upload at a time, guarded by isLoad, and
 * reports every outcome, rejections included, through its callback.
 */
package com.renrofen.tvlog

import android.content.Context
import android.os.Looper
import com.tv.mars.xlog.TLog
import com.tv.mars.xlog.Xlog
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

/**
 * Api for sending log output
 *
 */
object Log {
    const val LEVEL_VERBOSE = 0
    const val LEVEL_DEBUG = 1
    const val LEVEL_INFO = 2
    const val LEVEL_WARNING = 3
    const val LEVEL_ERROR = 4
    const val LEVEL_FATAL = 5
    const val LEVEL_NONE = 6
    /**
     * Set while an upload started by uploadLog is running and cleared in its completion callback,
     * so a second call in the meantime is rejected.
     */
    var isLoad = false

    @JvmStatic
    fun appenderClose() {
        TLog.appenderClose()
    }

    @JvmStatic
    internal fun appenderFlush(isSync: Boolean) {
        TLog.appenderFlush(isSync)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?): Int {
        TLog.d(tag, msg)
        // Returns 0 whatever TLog does.
        return 0
    }

    @JvmStatic
    fun e(tag: String?, msg: String?): Int {
        TLog.e(tag, msg)
        return 0
    }

    @JvmStatic
    fun f(tag: String?, msg: String?): Int {
        TLog.f(tag, msg)
        return 0
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     * @param tr An exception to log
     */
    @JvmStatic
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }

        // 异常链中含有 UnknownHostException 时不输出堆栈
        var t = tr
        // Walks the cause chain, so an IOException caused by an UnknownHostException also yields
        // an empty string and the logged line is only the message plus the separator.
        while (t != null) {
            if (t is UnknownHostException) {
                return ""
            }
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    fun i(tag: String?, msg: String?): Int {
        TLog.i(tag, msg)
        return 0
    }

    /**
     * 初始化log工具
     * context 上下文
     * @param level 输出的最低level
     * @param consoleLogOpen 是否打开console输出
     * @param maxFileSize 打开日志最小1024*1024
     * @param maxAliveTime 通过TLoG输出日志最大输出时间 默认1小时  秒为单位
     */
    @JvmStatic
    public fun open(context: Context, level: Int = LEVEL_VERBOSE, consoleLogOpen: Boolean = true, maxFileSize: Long = (1024 * 1024).toLong(), maxAliveTime: Long = (60 * 60).toLong()) {
        // Any Throwable, including a failure to load the library, is caught and printed, so open
        // never throws, and a maxFileSize below 1048576 bytes is raised to that floor.
        try {
            System.loadLibrary("marstvxlog")
            val cachePath = TVLogFileUtils.getCachePath(context)
            val logPath = TVLogFileUtils.getLogPath(context)
            // use Xlog
            Xlog.setMaxFileSize(Math.max(maxFileSize, (1024 * 1024).toLong()))
            // 日志文件最大生成时间
            Xlog.setMaxAliveTime(maxAliveTime)
            Xlog.setConsoleLogOpen(consoleLogOpen)
            // Files are written to logPath with the getLogNamePrefix prefix, which is where
            // getUploadLogFile looks for them.
            Xlog.appenderOpen(level, 0, cachePath, logPath, TVLogFileUtils.getLogNamePrefix(), 0, "")
            TLog.setLogImp(Xlog())
        } catch (e: Throwable) {
            println("XLog init error")
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?): Int {
        // Priority only appears in the text, and the line is always logged at info level.
        TLog.i(tag, "priority: $priority tag:$tag \n $msg")
        return 0
    }

    @JvmStatic
    @Synchronized fun uploadLog(context: Context, channel: String, channelId: String, appKey: String,
                                deviceId: String, serviceAddress: String, callBack: (result: Boolean, msg: String?) -> Unit) {
        // Passes deviceId in both the deviceId and the mac positions of the full overload.
        uploadLog(context, channel, channelId, appKey, deviceId, deviceId, serviceAddress, callBack)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, t: Throwable): Int {
        TLog.v(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }

    @JvmStatic
    fun w(tag: String?, msg: String?): Int {
        TLog.w(tag, msg)
        return 0
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, t: Throwable): Int {
        TLog.d(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable): Int {
        TLog.e(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }

    @JvmStatic
    fun f(tag: String?, msg: String?, t: Throwable): Int {
        TLog.f(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }

    @JvmStatic
    fun i(tag: String?, msg: String?, t: Throwable): Int {
        TLog.i(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }

    @JvmStatic
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int {
        // Like the three-argument println, this writes bufID and priority into the message and
        // logs at info level.
        TLog.i(tag, "bufID: $bufID priority: $priority tag:$tag \n $msg")
        return 0
    }

    @JvmStatic
    fun v(tag: String?, msg: String?): Int {
        TLog.v(tag, msg)
        return 0
    }

    @JvmStatic
    fun w(tag: String?, t: Throwable?): Int {
        // Logs only the stack trace, so a null Throwable or an UnknownHostException chain produces
        // an empty warning.
        TLog.w(tag, getStackTraceString(t))
        return 0
    }

    /**
     * run in main thread
     *
     */
    @JvmStatic
    @Synchronized fun uploadLog(context: Context, channel: String, channelId: String,
                                appKey: String, deviceId: String, mac: String,
                                serviceAddress: String, callBack: (result: Boolean, msg: String?) -> Unit) {
        val isMainThread = Looper.getMainLooper().thread == Thread.currentThread()
        // Off the main thread, the callback gets false and a message right away, and nothing is
        // uploaded.
        if (!isMainThread) {
            callBack.invoke(false, "请在主线程中调用此方法!")

            return
        }
        // A request made while an upload is running gets false with a busy message, and isLoad
        // stays true for the upload in progress.
        if (isLoad) {
            callBack.invoke(false, "日志正在上传中，请稍等!")
            return
        }
        isLoad = true
        UploadLog.upLog(context, channel, channelId, appKey, deviceId, mac,
                serviceAddress) { result, msg ->
            callBack.invoke(result, msg)
            // isLoad is cleared only after the caller's callback has run.
            isLoad = false
        }
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, t: Throwable): Int {
        TLog.w(tag, msg + " \n " + getStackTraceString(t))
        return 0
    }
}
