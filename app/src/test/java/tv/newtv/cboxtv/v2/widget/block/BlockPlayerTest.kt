package tv.newtv.cboxtv.v2.widget.block

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.LivePlayView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.cboxtv.v2.widget.block.column.ColumnBlock

/**
 * A home page's player block: on a device of 2 GB (on a memory-limited one, the host's default, the
 * home shows other layouts in place of its video blocks), the Documentaries page's column block
 * (layout_283, "On air") plays its player cell's live, "News Channel", in its small window: the
 * player the start registered (LivePlayView) plays it there and its position moves on the clock;
 * DPAD_DOWN reaches the cell, OK opens the full-screen player.
 */
@RunWith(RobolectricTestRunner::class)
class BlockPlayerTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aColumnBlockPlaysItsLiveInItsWindow() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent()
        assertTrue("home screen reached, not ${host.activity}", host.activity is MainActivity)
        // the nav bar: Home, Series, Documentaries
        repeat(2) { host.press("DPAD_RIGHT") }
        val root = host.activity!!.window.decorView
        host.waitWhile { findAll(root) { it is ColumnBlock }.isEmpty() }
        val block = findAll(root) { it is ColumnBlock }.firstOrNull()
        assertTrue("the page's column block: ${host.visibleTexts()}", block != null)
        host.waitWhile { findAll(block!!) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty() }
        val players = findAll(block!!) { it is NewTVLauncherPlayerView }
        assertEquals(1, players.size)
        val player = players[0] as NewTVLauncherPlayerView
        assertTrue("player in ${player.parent}", player.parent is LivePlayView)
        assertTrue(player.isPlaying)
        assertEquals("News Channel", player.programName)
        val position = player.currentPosition
        host.settle(2000)
        assertTrue("${player.currentPosition} after $position", player.currentPosition >= position + 1500)
        // down to the cell (816x480), OK: the full-screen player
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }
}
