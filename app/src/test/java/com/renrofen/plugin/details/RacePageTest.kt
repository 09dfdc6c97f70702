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
import org.robolectric.annotation.Config
import tv.newtv.plugin.mainpage.R

/**
 * The race page (OPEN_GAMEDETAIL) of a match on the stand-in server (ct_fb_02): its head shows
 * the match's round as the title; the match is live (it started half an hour ago), so the head's
 * small window plays its live. On a TV's screen LEFT from the first focus (播放) reaches the window,
 * and OK on it goes full screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class RacePageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aMatchOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_GAMEDETAIL&id=ct_fb_02")
        assertTrue("race page reached, not ${host.activity}", host.activity is RaceActivity)
        // the head fills in when the match info has come from the stand-in server
        host.waitWhile { "League, round 12" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "League, round 12" in texts)
        val decor = host.activity!!.window.decorView
        host.waitWhile { (findView(decor) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView?)?.isPlaying != true }
        val player = findView(decor) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView
        assertTrue("the live plays", player.isPlaying && player.isLiving)
        assertEquals("Hill Rovers vs Lake City", player.programName)
        host.press("DPAD_LEFT")
        val window = decor.findFocus()
        assertTrue("the window focused, not $window", window is com.renrofen.VideoPlayerView && (window.parent as android.view.View).id == R.id.video_container)
        host.press("ENTER")
        assertTrue("not full screen", player.isFullScreen)
    }
}
