package com.renrofen.plugin.details

import android.widget.TextView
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
        assertTrue("focus on $focused", focused != null && findText(focused, "Lantern Boats") != null)
        host.press("ENTER")
        fun player() = findAll(root) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?
        host.waitWhile { player()?.isPlaying != true }
        val player = player()!!
        assertTrue(player.isPlaying)
        assertEquals("Lantern Boats", player.programName)
        assertTrue("not full screen", player.isFullScreen)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
    }
}

/**
 * The bar under the group's small window shows the series of the playing item (a clip of
 * ps_river): RIGHT to the window, DOWN to its 查看节目集, OK opens the series page.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionGroupSeriesTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theBarOpensThePlayingItemsSeries() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cg_night&type=CG")
        host.waitWhile { "The River Town" !in host.visibleTexts() }
        val page = host.activity!!
        val jump = page.findViewById<TextView>(R.id.program_jump_btn)
        host.press("DPAD_RIGHT")
        host.press("DPAD_DOWN")
        assertTrue("jump focused, not ${page.window.decorView.findFocus()}", jump.isFocused)
        assertTrue("${jump.text} ${jump.width}x${jump.height}", jump.text == "查看节目集" && jump.width > 0 && jump.height > 0)
        host.press("ENTER")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
    }
}
