package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The CCTV zone opened at a position (OPEN_CCTVZONE_CHANNEL_POSITION): the router opens it at once,
 * without the channel-visibility check of OPEN_CCTVZONE_CHANNEL; the update time and the programmes
 * from the server.
 */
@RunWith(RobolectricTestRunner::class)
class CctvZonePositionTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun zoneAtAPositionShowsTheProgrammes() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CCTVZONE_CHANNEL_POSITION")
        host.settle(3000)
        assertTrue("CCTV zone reached, not ${host.activity}", host.activity is CCTVSpecialActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("2026-12-15 08:00", "CCTV-1 Evening News", "CCTV-9 Documentary Hour", "CCTV-10 Science Today")))
    }
}
