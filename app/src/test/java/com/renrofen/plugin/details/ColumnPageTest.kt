package com.renrofen.plugin.details

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.view.button.ButtonType
import com.renrofen.plugin.details.view.button.HeadButtonGroupView
import com.renrofen.plugin.details.views.HeadPlayerView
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
 * A column (TV) opens ColumnPageActivity with its title and its play list ("播放列表") with the
 * episodes from the stand-in server (tv_table), and OK on the head's play button ("播放") plays the
 * first episode in the head's window (the player registered with VideoPlayerFactory; its position
 * runs on the clock).
 */
@RunWith(RobolectricTestRunner::class)
class ColumnPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun playerIn(group: View): NewTVLauncherPlayerView? {
        if (group is NewTVLauncherPlayerView) return group
        if (group is ViewGroup) for (i in 0 until group.childCount) playerIn(group.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun aColumnOpensItsPageAndPlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=tv_table&type=TV")
        val page = host.activity
        assertTrue("page reached, not $page", page is ColumnPageActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "The Long Table 1" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "The Long Table" in texts)
        assertTrue(texts.toString(), "播放列表" in texts)
        assertTrue(texts.toString(), "The Long Table 1" in texts)
        assertTrue(texts.toString(), "The Long Table 2" in texts)

        val head = page!!.findViewById<HeadPlayerView>(R.id.header_video)
        val container = head.findViewById<ViewGroup>(R.id.video_container)
        val play: View = page.findViewById<HeadButtonGroupView>(R.id.head_button_group).getButtonView(ButtonType.PLAY)!!
        // UP from where the page puts the first focus passes the list's 选集 tab and reaches it
        repeat(2) { host.press("DPAD_UP") }
        assertTrue("play focused, not ${page.window.decorView.findFocus()}", play.isFocused)
        assertEquals("播放", play.findViewById<android.widget.TextView>(R.id.id_btn_text).text.toString())
        host.press("ENTER")
        host.waitWhile { playerIn(container)?.isPlaying != true }
        assertTrue("window ${container.width}x${container.height}", container.width > 0 && container.height > 0)
        val player = playerIn(container)
        assertNotNull("no player in the head's window", player)
        assertTrue("the head's player does not play", player!!.isPlaying)
        assertEquals("The Long Table 1", player.programName)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
    }
}
