package com.renrofen.plugin.weex

import android.content.Intent
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Weex page: Special2Activity, opened with a weexUri as the member centre's benefits button
 * opens it, asks the Weex engine to render the page; the engine's stand-in reports a render error
 * and the page shows its fallback tip with the error code.
 */
@RunWith(RobolectricTestRunner::class)
class WeexPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aWeexPageShowsItsRenderError() {
        host.startApp()
        host.launchPastConsent()
        val from = host.activity!!
        from.startActivity(Intent().setClass(from, Special2Activity::class.java)
            .putExtra("weexUri", "http://127.0.0.1/weex/vip_privilege.js"))
        host.settle()
        assertTrue("now ${host.activity}", host.activity is Special2Activity)
        val texts = host.visibleTexts()
        assertTrue("texts: $texts", texts.any { it.startsWith("render error:") })
    }
}
