package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.fast.FastChannelPlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A fast channel (OPEN_FAST_LIST) plays from the server's playlist: the player's request loads
 * the channel list and the channel's playlist of the day, checks the programme airing now and
 * joins it where the channel is, five minutes after its start.
 */
@RunWith(RobolectricTestRunner::class)
class FastChannelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aFastChannelPlaysItsPlaylist() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_FAST_LIST&id=fast_docs&type=LK")
        host.settle()
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val request = view.request
        assertTrue("fast channel request, not $request", request is FastChannelPlayer)
        request as FastChannelPlayer
        assertEquals("fast_docs", request.channelList?.getOrNull(request.channelIndex)?.id)
        assertEquals("Blue Ocean", request.currentItem?.programName)
        assertTrue(view.isPlaying)
        assertEquals("Blue Ocean", view.programName)
        assertTrue("${view.currentPosition}", view.currentPosition >= 4 * 60_000)
    }
}
