package com.renrofen.plugin.details

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.aitv2.findText
import com.renrofen.plugin.details.view.button.ButtonType
import com.renrofen.plugin.details.view.button.HeadButtonGroupView
import com.renrofen.plugin.details.views.SelectEpisodeView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A Tencent series (TX-PS) opens TencentActivity with its title (txps_harbour) and its episodes,
 * and its head plays the first episode in its small window (the player registered with
 * VideoPlayerFactory; its position moves on the clock). On a device of 2 GB (on a memory-limited
 * one, the host's default, the page plays in the full-screen player activity instead) the head's
 * play button is its full-screen one ("全屏"): OK on it puts the player full screen, playing, and the
 * voice control's next episode plays the last one.
 */
@RunWith(RobolectricTestRunner::class)
class TencentDetailTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun playerIn(v: View) = findAll(v) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?

    @Test
    fun aTencentSeriesShowsItsEpisodesAndPlays() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_harbour&type=TX-PS")
        val page = host.activity
        assertTrue("page reached, not $page", page is TencentActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Harbour Lights" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), "Harbour Lights" in host.visibleTexts())
        val episodes = page!!.findViewById<SelectEpisodeView>(R.id.select_episode_view)
        host.waitWhile { findText(episodes, "Harbour Lights 2") == null }
        val titles = findAll(episodes) { it is TextView }.map { (it as TextView).text.toString() }
        assertTrue(titles.toString(), titles.containsAll(listOf("Harbour Lights 1", "Harbour Lights 2")))

        val container = page.findViewById<ViewGroup>(R.id.video_container)
        host.waitWhile { playerIn(container)?.isPlaying != true }
        val player = playerIn(container)
        assertNotNull("no player in the head's window", player)
        assertEquals("Harbour Lights 1", player!!.programName)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)

        val play: View = page.findViewById<HeadButtonGroupView>(R.id.head_button_group).getButtonView(ButtonType.FULL_SCREEN)!!
        assertEquals("全屏", play.findViewById<TextView>(R.id.id_btn_text).text.toString())
        // the page puts the first focus on it
        assertTrue("play focused, not ${page.window.decorView.findFocus()}", play.isFocused)
        host.press("ENTER")
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        val full = playerIn(content)
        assertTrue("the player is not over the page: ${full?.parent}", full?.parent === content)
        host.waitWhile { !full!!.isPlaying }
        assertEquals("Harbour Lights 1", full!!.programName)
        val at = full.currentPosition
        host.settle(2000)
        assertTrue("${full.currentPosition} after $at", full.currentPosition >= at + 1500)

        // the voice control's "next episode" from the last but one plays the last
        page.sendBroadcast(Intent("com.renrofen.cboxtv", Uri.parse("cboxtv://control")).putExtra("m0", 2).putExtra("m1", "+1"))
        host.waitWhile { playerIn(content)?.programName != "Harbour Lights 2" }
        assertEquals("Harbour Lights 2", playerIn(content)?.programName)
    }
}
