package com.tencent.ktsdk

import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.player.KttvIMediaPlayer
import com.tencent.ktsdk.mediaplayer.KttvMediaPlayerProxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's media player state machine: a player made by the SDK's player object plays over the
 * clock player; start, pause, resume and stop move it through video playing (0), video paused (1)
 * and back to init (-1), and leaving the video reports its state change.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerStateTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun thePlayerMovesThroughItsStates() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { !TencentManager.getInstance().isInitializedTencent }
        val factory = TvTencentSdk.getInstance().playerObj!!.proxyFactory
        val player = factory.createMediaPlayer(factory.createVideoView()) as KttvMediaPlayerProxy
        val machine = player.getInnerHelper().getStateMachine()
        val changes = mutableListOf<Int>()
        machine.controller.addOnStateChangedListener { stateId, _, _ -> changes += stateId }
        var prepared = false
        player.setOnVideoPreparedListener(KttvIMediaPlayer.OnVideoPreparedListener { p ->
            prepared = true
            p.start()
        })
        player.openMediaPlayerByUrl("http://localhost/tencent/clip.mp4", 0L, 0L)
        var left = 10
        while (!prepared && left-- > 0) host.settle(500)
        assertTrue("the clock player reports prepared", prepared)
        assertEquals("playing the video", 0, machine.currentStateId)
        player.pause()
        assertEquals("video paused", 1, machine.currentStateId)
        player.start()
        assertEquals("playing again", 0, machine.currentStateId)
        player.stop()
        assertEquals("back to init", -1, machine.currentStateId)
        // the video's leave (to pause, and at the stop) reports a change, then the init state its own
        assertTrue(changes.toString(), changes.isNotEmpty() && changes.last() == -1)
    }
}
