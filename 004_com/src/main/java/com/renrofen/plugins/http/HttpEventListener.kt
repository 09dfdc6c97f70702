package com.renrofen.plugins.http

import android.os.SystemClock
import com.renrofen.plugins.utils.PluginLog
import java.io.IOException
import okhttp3.Call
import okhttp3.EventListener

/**
 * Logs how long each plugin http call takes (start to end or failure), one listener per call.
 * Installed by Request through eventListenerFactory(HttpEventListener.factory()).
 */
class HttpEventListener private constructor(private val url: String) : EventListener() {

    private var startTime = 0L

    override fun callStart(call: Call) {
        startTime = SystemClock.elapsedRealtime()
        PluginLog.debug("callStart $url", TYPE)
    }

    override fun callEnd(call: Call) {
        PluginLog.debug("callEnd $url cost=${SystemClock.elapsedRealtime() - startTime}ms", TYPE)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        PluginLog.error(
            "callFailed $url cost=${SystemClock.elapsedRealtime() - startTime}ms",
            ioe, TYPE
        )
    }

    companion object {
        private const val TYPE = "HttpEvent"

        private val FACTORY = EventListener.Factory { call -> HttpEventListener(call.request().url().toString()) }

        @JvmStatic
        fun factory(): EventListener.Factory = FACTORY
    }
}
