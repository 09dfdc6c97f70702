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
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

private fun playerIn(group: View): NewTVLauncherPlayerView? {
    if (group is NewTVLauncherPlayerView) return group
    if (group is ViewGroup) for (i in 0 until group.childCount) playerIn(group.getChildAt(i))?.let { return it }
    return null
}

/**
 * The series page's head plays the first episode in its small window (the player registered
 * with VideoPlayerFactory, in the head's video container; its position runs on the clock), and
 * OK on its play button ("播放") puts the player full screen over the page.
 */
@RunWith(RobolectricTestRunner::class)
class DetailPlayTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSeriesHeadPlaysAndGoesFullScreen() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=ps_river&type=PS")
        val page = host.activity
        assertTrue("series page reached, not $page", page is ProgrameSeriesAndVarietyDetailActivity)
        val head = page!!.findViewById<HeadPlayerView>(R.id.header_video)
        val container = head.findViewById<ViewGroup>(R.id.video_container)
        host.waitWhile { playerIn(container)?.isPlaying != true }
        assertTrue("window ${container.width}x${container.height}", container.width > 0 && container.height > 0)
        val player = playerIn(container)
        assertNotNull("no player in the head's window", player)
        assertTrue("the head's player does not play", player!!.isPlaying)
        assertEquals("The River Town 1", player.programName)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
        assertTrue(!head.isFullScreen)

        // UP from where the page puts the first focus reaches the head's play button
        val play: View = page.findViewById<HeadButtonGroupView>(R.id.head_button_group).getButtonView(ButtonType.PLAY)!!
        host.press("DPAD_UP")
        assertTrue("play focused, not ${page.window.decorView.findFocus()}", play.isFocused)
        assertEquals("播放", play.findViewById<android.widget.TextView>(R.id.id_btn_text).text.toString())
        host.press("ENTER")
        assertTrue("not full screen", head.isFullScreen)
        val content = page.findViewById<ViewGroup>(android.R.id.content)
        assertTrue("the player is not over the page", player.parent === content)
        assertEquals(content.width, player.width)
        assertEquals(content.height, player.height)
        assertTrue(player.isPlaying)
    }
}

/** On a TV's screen UP reaches 全屏, RIGHT twice the small window right of the buttons; OK on it (its click) goes full screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class DetailWindowOkTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun okOnTheSmallWindowGoesFullScreen() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=ps_river&type=PS")
        val page = host.activity!!
        val head = page.findViewById<HeadPlayerView>(R.id.header_video)
        host.waitWhile { playerIn(head.findViewById(R.id.video_container))?.isPlaying != true }
        listOf("DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT").forEach { host.press(it) }
        assertTrue("window focused, not ${page.window.decorView.findFocus()}", head.videoPlayerView.isFocused)
        host.press("ENTER")
        assertTrue("not full screen", head.isFullScreen)
    }
}
