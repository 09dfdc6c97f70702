package com.jaltalor.platform.player.audio

import android.content.Intent
import com.jaltalor.platform.player.audio.core.local.PlayerService
import com.jaltalor.platform.player.audio.entity.Playable
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The audio player's service, bound as its client binds it: an album's tracks play over it, the
 * position moves on the clock, and at a track's end (its duration) the next one plays.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anAlbumsTracksPlayOneAfterTheOther() {
        host.startApp()
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(PlayerService::class.java).create().get()
        val player = IAidlPlayerService.Stub.asInterface(service.onBind(Intent(app, PlayerService::class.java)))!!
        val tracks = listOf("t1", "t2").map {
            Playable().apply {
                id = it
                title = "track $it"
                duration = 3000
                url = "http://127.0.0.1:${host.server.port}/audio/$it.m4a"
            }
        }
        player.playPlaylist(tracks, null, "album", 0)
        player.setPlayIndex(0, true)
        host.settle(1500)
        assertTrue(player.isPlaying)
        assertEquals("t1", player.currentTrack.id)
        assertTrue("position ${player.currentPosition}", player.currentPosition >= 1000)
        host.settle(3000)
        assertEquals("t2", player.currentTrack.id)
        assertTrue(player.isPlaying)
    }
}
