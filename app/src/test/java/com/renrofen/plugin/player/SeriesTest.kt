package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A series (PS) plays its episodes in order: the first episode plays, and at its end (its length
 * from the server) the next one plays.
 */
@RunWith(RobolectricTestRunner::class)
class SeriesTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aSeriesGoesOnWithItsNextEpisode() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_kitchen&type=PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertEquals(0, view.defaultConfig.playIndex)
        assertEquals("Noodles", view.programName)
        // near the end of the first episode (1500 s)
        view.seekTo(1_500_000 - 500)
        host.settle(2000)
        assertEquals(1, view.defaultConfig.playIndex)
        assertEquals("Dumplings", view.programName)
        assertTrue(view.isPlaying)
    }
}
