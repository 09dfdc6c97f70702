package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A column (TV) opened for playing: the full-screen player plays its first episode, through the
 * column's content factory (TvContentFactory).
 */
@RunWith(RobolectricTestRunner::class)
class ColumnPlayTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aColumnPlaysItsFirstEpisode() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=tv_table&type=TV")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertEquals("The Long Table 1", view.programName)
        assertTrue(view.isPlaying)
    }
}
