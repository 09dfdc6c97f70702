package tv.newtv.cboxtv.v2.widget.block.immersiveList

import androidx.leanback.widget.VerticalGridView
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
import tv.newtv.cboxtv.views.VideoPlayerLayer

/**
 * The immersive short-video list (layout_245) of the special page special_reels (template 32) on
 * a device of 2 GB (the memory-limited one shows poster cells in its place, ShortVideoFeedTest):
 * the block lists the server's short videos ("reels") and plays the first through the page's
 * player layer, in the player the start registered (LivePlayView); DOWN in the list plays the next.
 */
@RunWith(RobolectricTestRunner::class)
class ImmersiveListBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theListBlockPlaysItsShortVideos() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_reels")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val root = host.activity!!.window.decorView
        host.waitWhile { findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty() }
        val block = findAll(root) { it is ImmersiveListBlock }.single() as ImmersiveListBlock
        val list = findAll(block) { it is VerticalGridView }.single() as VerticalGridView
        assertEquals(2, list.adapter?.itemCount)
        assertTrue("the list has focus", list.hasFocus())
        val player = findAll(root) { it is NewTVLauncherPlayerView }.single() as NewTVLauncherPlayerView
        assertTrue("player in ${player.parent}", player.parent is LivePlayView && player.parent.parent is VideoPlayerLayer)
        assertTrue(player.isPlaying)
        assertEquals("Waves at Dawn", player.programName)

        host.press("DPAD_DOWN")
        host.settle(1000)
        assertTrue(player.isPlaying)
        assertEquals("Gulls", player.programName)
    }
}
