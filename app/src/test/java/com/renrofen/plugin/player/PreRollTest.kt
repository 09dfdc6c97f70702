package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * Before a programme plays, the player asks its ad manager for the pre-roll ("before"); no ad
 * comes, and the programme plays.
 */
@RunWith(RobolectricTestRunner::class)
class PreRollTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun thePreRollIsAskedForAndTheProgrammePlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_ocean&type=PG")
        host.settle()
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        // PlayerAdManager logs each slot it is asked for ("requestAd: before", or the ad cache's
        // refusal ending in ":before")
        val asked = ShadowLog.getLogsForTag("PlayerAdManager").map { it.msg }
        assertTrue("pre-roll asked for, not $asked", asked.any { it.endsWith(": before") || it.endsWith(":before") })
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        assertEquals("Blue Ocean", view.programName)
    }
}
