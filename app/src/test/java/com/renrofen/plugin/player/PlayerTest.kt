package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A programme's link (OPEN_DETAILS of a PG) opens the full-screen player, which loads the content
 * from the stand-in server and plays it: the position runs on the clock.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aProgrammeLinkPlaysIt() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_stars&type=PG")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val player = NewTVLauncherPlayerViewManager.getInstance()
        assertTrue(player.isPlaying)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
    }
}
