package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.tencent.LiveTask
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A live channel (LV) plays through its play task: the player's task is the channel's LiveTask,
 * and the live plays.
 */
@RunWith(RobolectricTestRunner::class)
class LiveTaskTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aLiveChannelPlaysThroughItsTask() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=lv_news&type=LV")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val task = view.playTask
        assertTrue("live task, not $task", task is LiveTask)
        assertEquals("lv_news", (task as LiveTask).liveInfo.contentUUID)
        assertTrue(view.isLiving)
        assertTrue(view.isPlaying)
    }
}
