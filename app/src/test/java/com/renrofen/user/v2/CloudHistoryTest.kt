package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.host.playAndPauseLoggedIn
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.usercenter.UserCenterService
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The records in the cloud (USER_BEHAVIOR, uaction/...): the history of a series a logged-in user
 * plays, written by the player itself (paused, then left), goes to the server; the records are
 * then synced again (the device's copy cleared, the server's list fetched), and the records screen
 * (OPEN_HISTORY) shows the series; DOWN focuses its card (a sized poster) and OK opens its page.
 */
@RunWith(RobolectricTestRunner::class)
class CloudHistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPlayedProgrammeComesBackFromTheCloud() {
        val history = host.playAndPauseLoggedIn()
        val player = NewTVLauncherPlayerViewManager.getInstance()
        assertNotNull("the player plays ps_river", player.defaultConfig.programSeriesInfo)
        // BACK leaves the player, which stops and writes the stop on the device
        host.press("BACK")
        UserCenterService.syncUserCenterData(RuntimeEnvironment.getApplication())
        host.settle(2000)
        assertNotNull("the server's history came back", history?.queryByContentId("ps_river"))
        host.launch("newtv://cboxtv/jump?action=OPEN_HISTORY")
        host.settle(3000)
        assertTrue("history reached, not ${host.activity}", host.activity is CollectionDetailActivity)
        assertTrue(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
        // DOWN from the header tabs to the series' card: its poster has a size; OK opens the series
        host.press("DPAD_DOWN")
        val card = findAll(host.activity!!.window.decorView) { it.id == com.renrofen.user.R.id.id_module_view && it.isShown }.single()
        val poster = card.findViewById<android.view.View>(com.renrofen.user.R.id.id_poster)
        assertTrue("card focused (${host.activity!!.currentFocus}), poster ${poster.width}x${poster.height}", card.isFocused && poster.width > 1 && poster.height > 1)
        host.press("ENTER")
        assertTrue("series page reached, not ${host.activity}", host.activity is com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity)
    }
}
