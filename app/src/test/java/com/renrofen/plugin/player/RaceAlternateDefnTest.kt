package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.fast.RaceAlternatePlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The race alternate console's definition button opens the definition window over the player
 * (RaceAlternateDefnWindow, show view 27).
 */
@RunWith(RobolectricTestRunner::class)
class RaceAlternateDefnTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theConsoleOpensTheDefinitionWindow() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GAME_LB&id=lb_race&type=LB")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val request = view.request
        assertTrue("race alternate request, not $request", request is RaceAlternatePlayer)
        (request as RaceAlternatePlayer).onDefinitionSelected()
        host.settle(500)
        assertEquals(27, view.showView)
    }
}
