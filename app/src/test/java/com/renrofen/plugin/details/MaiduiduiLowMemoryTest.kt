package com.renrofen.plugin.details

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * On the host's memory-limited default device the Maiduidui series page (MDD-PS) heads its page
 * with the low-memory layout, whose play button is play_start_btn: OK on it opens the full-screen
 * player activity, which plays the series.
 */
@RunWith(RobolectricTestRunner::class)
class MaiduiduiLowMemoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun okOnThePlayButtonOpensThePlayer() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=mdd_garden&type=MDD-PS")
        val page = host.activity
        assertTrue("page reached, not $page", page is MaiduiduiActivity)
        host.waitWhile { "Garden Tales" !in host.visibleTexts() }
        val play: View = page!!.findViewById(R.id.play_start_btn)
        // the page puts the first focus on it
        assertTrue("play focused, not ${page.window.decorView.findFocus()}", play.isFocused)
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        host.waitWhile { !view.isPlaying }
        assertEquals("Garden Tales", view.programName)
    }
}
