package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The schedule (OPEN_SCHEDULE) on a device of 2 GB: a category in list mode (Basketball) shows
 * its matches in a row under the schedule's window, and the window plays the live one once its
 * contents have come.
 */
@RunWith(RobolectricTestRunner::class)
class RaceScheduleWindowTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theWindowPlaysTheLiveMatchOfAListModeCategory() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SCHEDULE")
        assertTrue("schedule reached, not ${host.activity}", host.activity is RaceScheduleActivity)
        // LEFT to the categories, DOWN to Basketball
        host.press("DPAD_LEFT")
        host.press("DPAD_DOWN")
        val decor = host.activity!!.window.decorView
        host.waitWhile { (findView(decor) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView?)?.isPlaying != true }
        val player = findView(decor) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView
        assertTrue("the live plays", player.isPlaying && player.isLiving)
        assertEquals("Harbour Hawks vs River Bulls", player.programName)
    }
}
