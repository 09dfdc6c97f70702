package com.ximalaya.tv.sdk.ui.play

import com.jaltalor.platform.player.audio.core.local.LocalPlayer
import com.jaltalor.platform.player.audio.core.local.PlayerService
import com.renrofen.host.AppHost
import com.ximalaya.tv.sdk.helper.Navigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An album of the audio home (Navigator.openAlbum, as its album cards do) opens AlbumPlayerActivity,
 * which fetches the album and its tracks from the stand-in server and plays them over PlayerService:
 * the first track plays, its position moves, and at its end (30 s) the next track plays.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumPlayerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anAlbumPlaysItsTracksOverThePlayerService() {
        val app = RuntimeEnvironment.getApplication()
        host.startApp()
        host.launchPastConsent()
        host.settle(3000)
        host.bindService(PlayerService::class.java)
        Navigator.openAlbum(app, "9001", "专区")
        host.waitWhile { host.activity !is AlbumPlayerActivity }
        assertTrue("album player reached, not ${host.activity}", host.activity is AlbumPlayerActivity)
        val player = LocalPlayer.getInstance()
        host.waitWhile { player.currentPlayable == null }
        assertEquals("900101", player.currentPlayable?.id)
        host.settle(3000)
        assertTrue(player.isPlaying)
        assertTrue("position ${player.progress}", player.progress >= 1000)
        host.settle(30000)
        assertEquals("900102", player.currentPlayable?.id)
        assertTrue(player.isPlaying)
    }
}
