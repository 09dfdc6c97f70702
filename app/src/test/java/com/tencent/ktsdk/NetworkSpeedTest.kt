package com.tencent.ktsdk

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.renrofen.host.AppHost
import com.tencent.ktsdk.common.activity.NetworkSpeedActivity
import com.tencent.ktsdk.common.common.CommonShellAPI
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The SDK's network speed screen (CommonShellAPI.startCheckSpeed): its page and the sample it
 * times come from the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkSpeedTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSpeedTestRunsAgainstTheStandIn() {
        host.startApp()
        host.launchPastConsent()
        CommonShellAPI.getInstance().startCheckSpeed(host.activity)
        host.settle(2000)
        val speed = host.activity
        assertTrue("speed screen reached, not $speed", speed is NetworkSpeedActivity)
        val url = shadowOf(webView(speed!!.window.decorView)).lastLoadedUrl
        val base = "http://127.0.0.1:${host.server.port}/"
        assertTrue(url, url.startsWith(base + "i-tvbin/pay/tpl?proj=pay&page=autodata"))
        assertTrue(URL(base + "i-tvbin/pay/tpl?proj=pay&page=autodata").readText().contains("/i-tvbin/pay/speed_sample"))
        assertTrue(URL(base + "i-tvbin/pay/speed_sample").readBytes().isNotEmpty())
    }

    private fun webView(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) webView(v.getChildAt(i))?.let { return it }
        return null
    }
}
