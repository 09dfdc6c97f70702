package com.renrofen.plugin.details

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.aitv2.findText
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
 * A Maiduidui series (MDD-PS) opens MaiduiduiActivity with its title (mdd_garden) and its episodes,
 * and its head plays the series in its small window (the player registered with
 * VideoPlayerFactory; its position moves on the clock). On a device of 2 GB the first focus is on
 * the head's play button (head_full_screen) right of the small window: OK puts the player full
 * screen, playing.
 */
@RunWith(RobolectricTestRunner::class)
class MaiduiduiDetailTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun playerIn(v: View) = findAll(v) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?

    @Test
    fun aMaiduiduiSeriesShowsItsEpisodesAndPlays() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=mdd_garden&type=MDD-PS")
        val page = host.activity
        assertTrue("page reached, not $page", page is MaiduiduiActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Garden Tales" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), "Garden Tales" in host.visibleTexts())
        val episodes = page!!.findViewById<SelectEpisodeView>(R.id.select_episode_view)
        host.waitWhile { findText(episodes, "Garden Tales 2") == null }
        val titles = findAll(episodes) { it is TextView }.map { (it as TextView).text.toString() }
        assertTrue(titles.toString(), titles.containsAll(listOf("Garden Tales 1", "Garden Tales 2")))

        val container = page.findViewById<ViewGroup>(R.id.video_container)
        host.waitWhile { playerIn(container)?.isPlaying != true }
        val player = playerIn(container)
        assertNotNull("no player in the head's window", player)
        assertEquals("Garden Tales", player!!.programName)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)

        val play: View = page.findViewById(R.id.head_full_screen)
        // the page puts the first focus on the head's play button, right of the small window
        assertTrue("play focused, not ${page.window.decorView.findFocus()}", play.isFocused)
        host.press("ENTER")
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        val full = playerIn(content)
        assertTrue("the player is not over the page: ${full?.parent}", full?.parent === content)
        host.waitWhile { !full!!.isPlaying }
        assertEquals("Garden Tales", full!!.programName)
        val at = full.currentPosition
        host.settle(2000)
        assertTrue("${full.currentPosition} after $at", full.currentPosition >= at + 1500)
    }
}
