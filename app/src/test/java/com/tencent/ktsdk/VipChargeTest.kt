package com.tencent.ktsdk

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.proxy.core.DLProxyActivity
import com.tencent.ktsdk.main.sdkinterface.VipChargeInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/**
 * The Tencent SDK's VIP charge and login screens: the SDK's shell API opens them in the shell
 * activity (DLProxyActivity, the body MultiVipChargeActivity); the page comes from the stand-in
 * server, where nobody logs in or pays, so the account stays logged out and no pay is reported.
 */
@RunWith(RobolectricTestRunner::class)
class VipChargeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun chargeAndLoginPagesLoadFromTheStandInAndStayUnpaid() {
        host.startApp()
        host.launchPastConsent()
        // the SDK starts with the home screen (Libs.enterMainCompleted) and loads its body off the main thread
        var left = 30
        while (!TencentManager.getInstance().isInitializedTencent && left-- > 0) host.settle(1000)
        val charge = TvTencentSdk.getInstance().vipChargeObj
        assertNotNull("the SDK's VIP charge object", charge)
        val states = mutableListOf<VipChargeInterface.VipChargeState>()
        charge!!.vipChargeObservable.registerObserver { state, _, _, _ -> states += state }
        val base = "http://127.0.0.1:${host.server.port}/"

        charge.startVipCharge(host.activity, 201, 1, "c1", "v1", "", "", null)
        host.settle(2000)
        assertTrue("charge screen reached, not ${host.activity}", host.activity is DLProxyActivity)
        val chargeUrl = shadowOf(webView(host.activity!!.window.decorView)).lastLoadedUrl
        assertTrue(chargeUrl, chargeUrl.startsWith(base + "ktweb/pay/proxy/proxy_tvpay?"))
        assertTrue(URL(base + "ktweb/pay/proxy/proxy_tvpay").readText().contains("未登录"))
        // the SDK's ticket (TVS key) is refused on this device: the page gets none
        assertTrue(chargeUrl, chargeUrl.contains("&tvskey=&"))

        charge.startLogin(host.activity)
        host.settle(2000)
        val loginUrl = shadowOf(webView(host.activity!!.window.decorView)).lastLoadedUrl
        assertTrue(loginUrl, loginUrl.startsWith(base + "ktweb/pay/proxy/proxy_tvpay?"))

        assertEquals("", TvTencentSdk.getInstance().accessToken)
        assertFalse(states.toString(), states.contains(VipChargeInterface.VipChargeState.ON_LOGIN_SUCCESS))
        assertFalse(states.toString(), states.contains(VipChargeInterface.VipChargeState.ON_PAY))
    }

    private fun webView(v: View): WebView? {
        if (v is WebView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) webView(v.getChildAt(i))?.let { return it }
        return null
    }
}
