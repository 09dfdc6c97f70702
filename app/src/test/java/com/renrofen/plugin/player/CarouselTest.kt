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
 * A carousel (LB) plays: the player loads it from the stand-in server and plays its programme.
 */
@RunWith(RobolectricTestRunner::class)
class CarouselTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aCarouselPlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=lb_movies&type=LB")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.defaultConfig.isAlternate)
        assertTrue(view.isPlaying)
        assertEquals("lb_movies", view.defaultConfig.alternateID)
        assertEquals("Movie Carousel", view.programName)
    }
}
