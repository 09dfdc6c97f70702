package com.renrofen.plugin.player

import android.view.View
import android.view.WindowManagerGlobal
import com.renrofen.cboxtv.R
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
 * (RaceAlternateDefnWindow, show view 27); left alone, it closes after five seconds.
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
        host.settle(5000)
        val open = WindowManagerGlobal.getInstance().windowViews
            .filter { it.isShown && it.findViewById<View>(R.id.id_race_alternate_definition_root_view) != null }
        assertEquals("closed after five seconds", 0, open.size)
    }
}
