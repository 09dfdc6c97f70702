package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Tencent series (TX-PS) opens TencentActivity with its title (txps_harbour).
 */
@RunWith(RobolectricTestRunner::class)
class TencentDetailTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTencentSeriesOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_harbour&type=TX-PS")
        assertTrue("page reached, not ${host.activity}", host.activity is TencentActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Harbour Lights" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Harbour Lights" in texts)
    }
}
