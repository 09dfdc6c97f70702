package tv.newtv.cboxtv.v2.widget.block

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.LivePlayView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.SpecialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.views.VideoPlayerLayer
import tv.newtv.plugin.mainpage.R

/**
 * The immersive small-window block (layout_284) of the special page special_window (template 32)
 * on a device of 2 GB: its row is kept by the page's block table and its first programme, the live
 * News Channel, takes the page's first focus, shows its title and plays in the block's small
 * window of the page's player layer (the player the start registered, LivePlayView); RIGHT to Blue
 * Ocean shows its title and stops the live.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ImmersiveSmallWindowBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theFocusedProgrammePlaysInTheSmallWindow() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_window")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val root = host.activity!!.window.decorView
        assertTrue("focus in the block", findAll(root) { it is ImmersiveSmallWindowBlock }.single().hasFocus())
        host.waitWhile { findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty() }
        val player = findAll(root) { it is NewTVLauncherPlayerView }.single() as NewTVLauncherPlayerView
        assertTrue("player in ${player.parent}", player.parent is LivePlayView && player.parent.parent is VideoPlayerLayer)
        assertEquals(root.resources.getDimensionPixelOffset(R.dimen.width_1552px), (player.parent as View).layoutParams.width)
        assertEquals("News Channel", player.programName)
        assertTrue(host.visibleTexts().toString(), "News Channel" in host.visibleTexts())

        host.press("DPAD_RIGHT")
        assertTrue(host.visibleTexts().toString(), "Blue Ocean" in host.visibleTexts())
        assertTrue(findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty())
    }
}
