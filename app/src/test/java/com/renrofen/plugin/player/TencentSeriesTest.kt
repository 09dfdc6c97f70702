package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.tencent.PsTencentTask
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Tencent series (TX-PS) plays its episodes through their play task (PsTencentTask: the member
 * check and ad slot, then the definitions): the first episode plays, and at its end (2700 s) the
 * next one plays through a task of its own.
 */
@RunWith(RobolectricTestRunner::class)
class TencentSeriesTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTencentSeriesPlaysItsEpisodesThroughTheirPlayTask() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_harbour&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        host.waitWhile { !view.isPlaying }
        val first = view.playTask
        assertTrue("play task: $first", first is PsTencentTask)
        assertEquals(0, (first as PsTencentTask).index)
        assertEquals("Harbour Lights 1", view.programName)
        assertTrue(view.isPlaying)
        // near the end of the first episode
        view.seekTo(2_700_000 - 500)
        host.waitWhile { view.programName != "Harbour Lights 2" || !view.isPlaying }
        val second = view.playTask
        assertTrue("play task: $second", second is PsTencentTask && second !== first)
        assertEquals(1, (second as PsTencentTask).index)
        assertEquals("Harbour Lights 2", view.programName)
        assertTrue(view.isPlaying)
    }
}
