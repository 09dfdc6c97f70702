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
 * A Tencent series' episode asks for its pre-roll once: its play task's ad step asks (the
 * stand-in has no ad) and the episode plays; the player view asks for no second pre-roll.
 */
@RunWith(RobolectricTestRunner::class)
class TencentPreRollTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTencentEpisodeAsksForItsPreRollOnce() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_harbour&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        repeat(10) { if (!view.isPlaying) host.settle(1000) }
        assertTrue(view.isPlaying)
        assertEquals("Harbour Lights 1", view.programName)
        val taskAnswers = ShadowLog.getLogsForTag("PlayTencentTask")
            .count { it.msg.startsWith("onAdError") || it.msg.startsWith("requestAd Result=") }
        val viewAnswers = ShadowLog.getLogsForTag("NewTVLauncherPlayerView")
            .count { it.msg.startsWith("pre-roll:") }
        assertTrue("the play task's ad step answered: $taskAnswers", taskAnswers >= 1)
        assertEquals("the view asked no pre-roll of its own", 0, viewAnswers)
    }
}
