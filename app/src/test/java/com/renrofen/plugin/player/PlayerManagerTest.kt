package com.renrofen.plugin.player

import android.view.KeyEvent
import com.renrofen.host.AppHost
import com.renrofen.invoker.PlayerManager
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start registers the player's manager behind PlayerManager (what the detail pages ask): it
 * sees the full-screen player of a programme, and OK given through it pauses the play.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerManagerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theStartRegistersThePlayersManager() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_stars&type=PG")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        val manager = PlayerManager.get()
        assertTrue(manager.isFullScreen)
        assertTrue(manager.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)))
        host.settle(500)
        assertFalse(view.isPlaying)
    }
}
