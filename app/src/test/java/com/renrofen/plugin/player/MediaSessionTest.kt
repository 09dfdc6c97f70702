package com.renrofen.plugin.player

import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import com.renrofen.host.AppHost
import com.renrofen.libs.Libs
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * On a device with a media session (the tcl flavour), the session exists once the player plays, and
 * its commands drive the player: pause and play, the next episode of a series, the "episode"
 * command (1-based), and a seek.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSessionTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theMediaSessionDrivesThePlayer() {
        host.startApp()
        // this run is a tcl device: the flavour the app was started with
        Libs::class.java.getDeclaredField("mFlavor").apply { isAccessible = true }.set(Libs.get(), "tcl")
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_kitchen&type=PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        val manager = MediaSessionManager.getInstance()
        assertNotNull("no media session", manager.mediaSession)
        // what the session calls on a command from a controller
        val commands = MediaSessionManager::class.java.getDeclaredField("callback")
            .apply { isAccessible = true }.get(manager) as MediaSessionCompat.Callback

        commands.onPause()
        host.settle(500)
        assertFalse(view.isPlaying)
        commands.onPlay()
        host.settle(500)
        assertTrue(view.isPlaying)

        assertEquals(0, view.defaultConfig.playIndex)
        commands.onSkipToNext()
        host.settle(500)
        assertEquals(1, view.defaultConfig.playIndex)
        assertEquals("Dumplings", view.programName)
        commands.onCommand("episode", Bundle().apply { putInt("episode", 3) }, null)
        host.settle(500)
        assertEquals(2, view.defaultConfig.playIndex)
        assertEquals("Hot pot", view.programName)
        assertTrue(view.isPlaying)

        // a controller's seek position is in milliseconds, as the position the session reports
        commands.onSeekTo(5_000)
        host.settle(500)
        assertTrue("at ${view.currentPosition}", view.currentPosition in 5_000..6_000)
    }
}
