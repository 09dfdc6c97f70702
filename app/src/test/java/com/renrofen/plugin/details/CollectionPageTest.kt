package com.renrofen.plugin.details

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A collection (CS) opens ProgramCollectionDetailsActivity with its title (cs_sea), its series (the
 * left list) and the first one's episodes (the right list); LEFT, DOWN and OK on the second episode
 * play it in the small window, its position moving on the clock.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aCollectionPlaysItsEpisodes() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cs_sea&type=CS")
        val page = host.activity
        assertTrue("page reached, not $page", page is ProgramCollectionDetailsActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "The River Town 2" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Seas of the World", "The River Town",
            "Kitchen Stories", "The River Town 1", "The River Town 2")))
        val container = page!!.findViewById<ViewGroup>(R.id.video_container)
        fun player() = findAll(container) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?

        // LEFT from the small window, where the page puts the first focus, reaches the playing episode,
        // DOWN the second one
        val episodes = page.findViewById<RecyclerView>(R.id.right_recycler_view)
        host.press("DPAD_LEFT")
        assertTrue("first episode focused, not ${page.window.decorView.findFocus()}", episodes.layoutManager!!.findViewByPosition(0)!!.isFocused)
        host.press("DPAD_DOWN")
        assertTrue("second episode focused, not ${page.window.decorView.findFocus()}", episodes.layoutManager!!.findViewByPosition(1)!!.isFocused)
        host.press("ENTER")
        host.waitWhile { player()?.programName != "The River Town 2" }
        val player = player()!!
        assertEquals("The River Town 2", player.programName)
        assertTrue(player.isPlaying)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
    }
}
