package com.renrofen.plugin.weex

import android.content.Intent
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The Weex page: Special2Activity, opened with a weexUri as the member centre's benefits button
 * opens it, asks the Weex engine to render the page; the engine's stand-in reports a render error,
 * which reaches the listener the page registers as it renders: it tells the user the page failed
 * to load and closes the page two seconds later, back to the screen that opened it.
 */
@RunWith(RobolectricTestRunner::class)
class WeexPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aWeexPageThatFailsToRenderSaysSoAndCloses() {
        host.startApp()
        host.launchPastConsent()
        val from = host.activity!!
        from.startActivity(Intent().setClass(from, Special2Activity::class.java)
            .putExtra("weexUri", "http://127.0.0.1/weex/vip_privilege.js"))
        host.settle()
        assertTrue("toast: ${ShadowToast.getTextOfLatestToast()}", ShadowToast.showedToast("加载活动页面失败"))
        assertSame(from, host.activity)
    }
}
