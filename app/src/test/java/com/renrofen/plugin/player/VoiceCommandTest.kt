package com.renrofen.plugin.player

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The platform's voice commands (the Haier asrcommand broadcast) drive the full-screen player:
 * "pause" pauses it, "start" plays on, "fastForward" moves it 15 s on.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceCommandTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun say(command: String) {
        RuntimeEnvironment.getApplication().sendBroadcast(Intent("com.haier.tv.other.asrcommand")
            .putExtra("asrdata", """{"type":"player","data":"$command"}"""))
        host.settle(500)
    }

    @Test
    fun voiceCommandsDriveThePlayer() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_kitchen&type=PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertTrue(view.isPlaying)
        say("pause")
        assertFalse(view.isPlaying)
        say("start")
        assertTrue(view.isPlaying)
        val position = view.currentPosition
        say("fastForward")
        assertTrue("${view.currentPosition} after $position", view.currentPosition >= position + 15_000)
    }
}
