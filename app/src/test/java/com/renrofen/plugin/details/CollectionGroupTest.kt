package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.aitv2.findText
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A collection group (CG) opens ProgramCollectionV2Activity with its title (cg_night) and its
 * items; OK on the playing item (the first, focused) plays it full screen, its position moving on
 * the clock.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionGroupTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aGroupPlaysItsItems() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cg_night&type=CG")
        val page = host.activity
        assertTrue("page reached, not $page", page is ProgramCollectionV2Activity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "City Lights" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Night Films", "Under the Stars", "City Lights")))

        val root = page!!.window.decorView
        val window = page.findViewById<android.view.View>(R.id.video_container)
        assertTrue("window ${window.width}x${window.height}", window.width > 0 && window.height > 0)
        val focused = root.findFocus()
        assertTrue("focus on $focused", focused != null && findText(focused, "Under the Stars") != null)
        host.press("ENTER")
        fun player() = findAll(root) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?
        host.waitWhile { player()?.isPlaying != true }
        val player = player()!!
        assertTrue(player.isPlaying)
        assertEquals("Under the Stars", player.programName)
        assertTrue("not full screen", player.isFullScreen)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
    }
}
