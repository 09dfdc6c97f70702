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
 * A race alternate (OPEN_GAME_LB) plays from the server's schedule: the player's request loads
 * the day's programmes and joins the one airing now, ten minutes after its start.
 */
@RunWith(RobolectricTestRunner::class)
class RaceAlternateTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aRaceAlternatePlaysItsSchedule() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GAME_LB&id=lb_race&type=LB")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val request = view.request
        assertTrue("race alternate request, not $request", request is RaceAlternatePlayer)
        assertEquals("Race Replay Channel", (request as RaceAlternatePlayer).raceContent?.title)
        assertTrue(view.isPlaying)
        assertEquals("Morning heats", view.programName)
        assertTrue("${view.currentPosition}", view.currentPosition >= 9 * 60_000)
    }
}
