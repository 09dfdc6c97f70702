package com.renrofen.plugin.publib

import com.renrofen.host.AppHost
import com.renrofen.pub.uplog.UpLogProxy
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The log remote ("logRemote", UpLogRemoteImpl) that the start registers: once the home is up the
 * pub library's log proxy is ready and a numbered log line (here the device-auth success line of
 * ActiveAuthService, type 10) reaches the stand-in's LOG server. No screen built here sends one in
 * a run, so the test hands it to the proxy, as its callers do.
 */
@RunWith(RobolectricTestRunner::class)
class LogUploadTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aLogLineReachesTheLogServer() {
        host.startApp()
        host.launchPastConsent()
        assertTrue("the log proxy is ready", UpLogProxy.getInstance().isInit())
        UpLogProxy.getInstance().uploadLog(10, "0,SOFT,5.5.0")
        host.waitWhile { "/log/10" !in host.server.logUploads }
        assertTrue("uploads: ${host.server.logUploads}", "/log/10" in host.server.logUploads)
    }
}
