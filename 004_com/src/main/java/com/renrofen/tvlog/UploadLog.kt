/*
 * Sends app log files to a collection server over HTTP(S) as gzip-compressed POST bodies, with
 * device and app details carried in request headers. upLog starts a new thread, flushes pending
 * logs, gets the upload list from TVLogFileUtils and posts the files one after another, sending
 * the second only after the first succeeds. postFile posts a single file on the caller's thread.
 * Both routes end in httpPost, which reports through the (Boolean, String) callback with either
 * the server's reply or an error text.
 */
package com.renrofen.tvlog

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.renrofen.log2.TlsSocketFactory
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import kotlin.concurrent.thread

object UploadLog {


    private val TAG = "UploadLog"

    /**
     * 上传日志
     */
    fun upLog(context: Context, channel: String, channelId: String, appKey: String, deviceId: String, mac: String, serviceAddress: String, callBack: (Boolean, String) -> Unit) {
        // callBack is invoked on this worker thread, not on the thread that called upLog.
        thread {
            // 上传前先把缓存中的日志写入文件
            Log.appenderFlush(true)
            Log.d(TAG, "TVLogFileUtils.getUploadLogFile()")
            // Only indices 0 and 1 of this list are ever posted here, so any further entries are
            // not sent by this method.
            val uploadLogFile = TVLogFileUtils.getUploadLogFile(context)
            TVLogFileUtils.printlnFiles(uploadLogFile)
            if (uploadLogFile.isNotEmpty()) {
                if (uploadLogFile.size > 1) {
                    val nextCallBack: (Boolean, String) -> Unit
                    // The caller's callBack only sees the final outcome. A failed first upload is
                    // passed straight through and the second file is never sent. A successful
                    // first upload hands the caller's callBack to the second post.
                    nextCallBack = { isTrue: Boolean, result: String ->
                        if (isTrue) {
                            httpPost(context, uploadLogFile[1], channel, channelId, appKey, deviceId, mac, serviceAddress, callBack)
                        } else {
                            callBack(isTrue, result)
                        }
                    }
                    httpPost(context, uploadLogFile[0], channel, channelId, appKey, deviceId, mac, serviceAddress, nextCallBack)
                } else {
                    httpPost(context, uploadLogFile[0], channel, channelId, appKey, deviceId, mac, serviceAddress, callBack)
                }
            } else {
                // An empty list gives a failure callback without opening any connection.
                callBack(false, "没有日志文件!")
            }
        }
    }

    /**
     * Posts one given log file (the daily-log uploaders' entry point), on the caller's thread,
     * exactly as upLog posts each of its files.
     */
    @JvmStatic
    fun postFile(context: Context, uploadFile: File, channel: String, channelId: String, appKey: String, deviceId: String, mac: String, serviceAddress: String, callBack: (Boolean, String) -> Unit) {
        // No thread is started here, so the caller stays blocked until the upload and its callback
        // finish.
        httpPost(context, uploadFile, channel, channelId, appKey, deviceId, mac, serviceAddress, callBack)
    }

    /**
     * 上传日志
     */
    private fun httpPost(context: Context, uploadFile: File, channel: String, channelId: String, appKey: String, deviceId: String, mac: String, serviceAddress: String, callBack: (Boolean, String) -> Unit) {
        // A missing file fails at once, before any connection is opened.
        if (!uploadFile.exists()) {
            Log.d(TAG, "没有拿到有效日志")
            callBack(false, "没有拿到有效日志")
        } else {
            var conn: HttpURLConnection? = null
            var `is`: InputStream? = null
            var out: GZIPOutputStream? = null
            var fis: FileInputStream? = null

            try {
                // serviceAddress is used as given, so it must carry the scheme and no trailing
                // slash. A base of X yields X/app2/receive.
                val api = "$serviceAddress/app2/receive"
                val url = URL(api)
                conn = url.openConnection() as HttpURLConnection
                // TLS setup happens only for https addresses. A plain http address skips it.
                if (conn is HttpsURLConnection) {
                    val context = SSLContext.getInstance("TLS")
                    // With null managers and a null random source, the context uses the platform's
                    // default key managers, trust managers and SecureRandom.
                    context.init(null, null, null)
                    val socketFactory: SSLSocketFactory
                    // On API 19 and below, the default factory is wrapped in TlsSocketFactory.
                    // Newer versions use it directly.
                    if (Build.VERSION.SDK_INT <= 19) {
                        socketFactory = TlsSocketFactory(context.socketFactory)
                    } else {
                        socketFactory = context.socketFactory
                    }
                    conn.setSSLSocketFactory(socketFactory)
                }
                conn.setReadTimeout(10000)
                conn.setConnectTimeout(10000)
                conn.setDoInput(true)
                conn.setDoOutput(true)
                conn.setUseCaches(false)
                conn.setRequestMethod("POST")
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Accept-Encoding", "gzip")
                conn.setRequestProperty("Charset", "UTF-8")
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****")
                conn.setRequestProperty("id", mac)
                conn.setRequestProperty("versionName", TvLogUtils.getVersionName(context))
                conn.setRequestProperty("sdkVersion", TvLogUtils.getSdkVersion())
                // Only the app name is URL-encoded before going into a header. The other header
                // values are set exactly as returned.
                conn.setRequestProperty("appName", URLEncoder.encode(TvLogUtils.getAppName(context), "utf8"))
                conn.setRequestProperty("channel", channel)
                conn.setRequestProperty("isRoot", "" + TvLogUtils.isRoot())
                conn.setRequestProperty("memoryInfo", TvLogUtils.getMemoryInfo(context))
                conn.setRequestProperty("availableStore", TvLogUtils.getAvailableSize())
                conn.setRequestProperty("processCpuRate", TvLogUtils.getCpuUsed())
                conn.setRequestProperty("systemVersion", TvLogUtils.getSystemVersion())
                conn.setRequestProperty("systemModel", TvLogUtils.getSystemModel())
                conn.setRequestProperty("deviceBrand", TvLogUtils.getDeviceBrand())
                conn.setRequestProperty("nowTime", TvLogUtils.getNowTime())
                conn.setRequestProperty("deviceID", deviceId)
                conn.setRequestProperty("internetState", TvLogUtils.getNetState(context))
                conn.setRequestProperty("channelId", channelId)
                conn.setRequestProperty("appKey", appKey)
                conn.setRequestProperty("logType", "xlog")

                // The file is streamed through gzip as the request body. totalSize counts
                // uncompressed bytes, e.g. a 2,500-byte file is read as 1024 + 1024 + 452.
                val os = conn.getOutputStream()
                out = GZIPOutputStream(os)
                fis = FileInputStream(uploadFile)
                val buffer = ByteArray(1024)
                var len: Int = 0
                var totalSize = 0

                while (fis.read(buffer).also { len = it } != -1) {
                    totalSize += len
                    out.write(buffer, 0, len)
                }
                Log.d(TAG, "file total size = " + totalSize)
                out.flush()
                // Closing the gzip stream writes its trailer and closes the connection's output
                // stream. The body must be complete before getInputStream reads the reply.
                out.close()
                fis.close()

                `is` = conn.getInputStream()
                val buf = StringBuffer()
                var ch = 0
                // Each byte read becomes one char, so a multi-byte character in the reply comes
                // out as several chars.
                while (`is`.read().also { ch = it } != -1) {
                    buf.append(ch.toChar())
                }

                // Trimming drops leading and trailing whitespace and control characters, so a
                // reply of "success\n" still matches below.
                val res = buf.toString().trim { it <= ' ' }
                Log.e(TAG, "success: " + res)

                // Any other reply, including an empty one, goes to callBack as a failure, with the
                // reply as its message.
                if (TextUtils.equals("success", res)) {
                    callBack(true, res)
                } else {
                    callBack(false, res)
                }
            } catch (e: Exception) {
                // Connect, write and read failures end here with the exception text. So do error
                // statuses that make getInputStream throw.
                Log.e(TAG, "error: $e")
                callBack(false, e.toString() + "")
            } finally {
                // Each stream is closed in its own try, so one failing close does not skip the
                // others. On the exception path these are the only closes.
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    `is`?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    fis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // The connection is released whether or not the upload succeeded.
                conn?.disconnect()
            }
        }
    }
}
