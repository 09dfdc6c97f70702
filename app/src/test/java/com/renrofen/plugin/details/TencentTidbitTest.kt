package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.views.SelectEpisodeView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * On a device of 2 GB the Tencent series page of txps_harbour shows, beside its episodes, its
 * tidbits (花絮, the stand-in's tx/ps_short) and its seasons (同系列, tx/pastps: its first season and
 * itself, shown by its subtitle): DOWN from the head reaches the tabs, RIGHT the tidbits' tab and
 * then the seasons' tab, each showing its own list;
 * OK on a tidbit plays it.
 */
@RunWith(RobolectricTestRunner::class)
class TencentTidbitTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun thePageShowsItsTidbitsAndSeasons() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_harbour&type=TX-PS")
        assertTrue("page reached, not ${host.activity}", host.activity is TencentActivity)
        host.waitWhile { !host.visibleTexts().containsAll(listOf("花絮", "同系列")) }
        val tabs = host.activity!!.findViewById<SelectEpisodeView>(R.id.select_episode_view)
        // down from the head's first focus until the tab row has it
        repeat(3) { if (!tabs.hasFocus()) host.press("DPAD_DOWN") }
        assertTrue("the tabs focused, not ${host.activity?.window?.decorView?.findFocus()}", tabs.hasFocus())
        host.press("DPAD_RIGHT")
        val tidbits = listOf("Harbour Lights: On Set", "Harbour Lights: The Pilots")
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(tidbits))
        host.press("DPAD_RIGHT")
        assertTrue(host.visibleTexts().toString(), "Harbour Lights Season 1" in host.visibleTexts())
        // back to the tidbits, down into them, and OK plays the first
        host.press("DPAD_LEFT")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        val player = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        host.waitWhile { player?.programName != tidbits[0] }
        assertEquals(tidbits[0], player?.programName)
    }
}
