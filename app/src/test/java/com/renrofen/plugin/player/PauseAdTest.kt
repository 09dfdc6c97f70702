package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * OK pauses the programme, and the pause asks the ad manager for the pause ad ("pause"); the
 * stand-in has none, so no ad shows, and OK again plays on.
 */
@RunWith(RobolectricTestRunner::class)
class PauseAdTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun thePauseAdIsAskedForAndThePlayGoesOn() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_stars&type=PG")
        host.settle()
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        host.press("DPAD_CENTER")
        assertTrue(view.isPaused)
        // PlayerAdManager logs each slot it is asked for ("requestAd: pause", or the ad cache's
        // refusal ending in ":pause")
        val asked = ShadowLog.getLogsForTag("PlayerAdManager").map { it.msg }
        assertTrue("pause ad asked for, not $asked", asked.any { it.endsWith(": pause") || it.endsWith(":pause") })
        host.press("DPAD_CENTER")
        assertFalse(view.isPaused)
        assertTrue(view.isPlaying)
    }
}
