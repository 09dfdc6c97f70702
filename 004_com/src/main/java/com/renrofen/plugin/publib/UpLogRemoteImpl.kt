package com.renrofen.plugin.publib

import android.os.IBinder
import com.renrofen.cms.BootGuide
import com.renrofen.plugin.ad.UpLogRemote2
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The publib plugin's log service, registered as "logRemote": BasePlugin finds it through
 * UpLogRemote2's stub, LogUpLoadInvoker calls it as UpLogRemote. Each numbered log line goes to the
 * boot guide's LOG server, http://<LOG>/log/<type>, with its comma-separated fields and the fields
 * set by setLogFileds as the query; a failed upload is dropped.
 */
class UpLogRemoteImpl : UpLogRemote2.UpLogRemoteStub2(), UpLogRemote {

    private val fields = ConcurrentHashMap<String, String>()
    private val executor = Executors.newSingleThreadExecutor()

    init {
        attachInterface(this, "com.renrofen.plugin.publib.UpLogRemote")
    }

    override fun uploadLog(type: Int, data: String?) = send(type.toString(), data)

    override fun uploadEnterAppLog() = send("enter", "")

    override fun setLogFileds(key: String, value: String?) {
        fields[key] = value ?: ""
    }

    override fun log(logId: Int, msg: String?) = uploadLog(logId, msg)

    override fun flush() {}

    override fun logEvent(eventId: String?, label: String?) = send(eventId ?: "", label)

    override fun isEnabled() = true

    override fun asBinder(): IBinder = this

    private fun send(type: String, data: String?) {
        val query = (fields + ("data" to (data ?: ""))).entries
            .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val url = "http://${BootGuide.getBaseUrl(BootGuide.LOG)}/log/$type?$query"
        executor.execute {
            try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    responseCode
                    disconnect()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
