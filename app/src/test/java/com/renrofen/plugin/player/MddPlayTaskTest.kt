package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * A Maiduidui series (MDD-PS) plays through its play task: the task asks for its pre-roll (the
 * stand-in has none), then the player plays the series.
 */
@RunWith(RobolectricTestRunner::class)
class MddPlayTaskTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aMaiduiduiSeriesPlaysThroughItsTask() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=mdd_garden&type=MDD-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        repeat(10) { if (!view.isPlaying) host.settle(1000) }
        assertTrue(view.isPlaying)
        assertEquals("Garden Tales", view.programName)
        val taskAsked = ShadowLog.getLogsForTag("PlayMddTask").count { it.msg.startsWith("requestAd") }
        assertTrue("the play task's ad step ran: $taskAsked", taskAsked >= 1)
    }
}
