package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The CCTV zone (OPEN_CCTVZONE_CHANNEL): the user's channel programmes and the recommended ones from the server. */
@RunWith(RobolectricTestRunner::class)
class CctvZoneTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun cctvZoneShowsTheServersProgrammes() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CCTVZONE_CHANNEL")
        host.settle(3000)
        assertTrue("CCTV zone reached, not ${host.activity}", host.activity is CCTVSpecialActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("CCTV-1 Evening News", "CCTV-10 Science Today")))
        assertFalse(texts.toString(), "暂无节目" in texts)
    }
}
