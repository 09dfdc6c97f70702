package tv.newtv.cboxtv.v2.widget.block

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.SpecialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.v2.widget.block.eight.EightBlock
import tv.newtv.plugin.mainpage.R

/**
 * The immersive small-window VIP block (layout_285) of the special page special_vip_window
 * (template 32) on a device of 2 GB: its SmallVipBlock's 登录 takes the first focus while the row's
 * first programme, the live News Channel, shows its title and plays in the block's small window;
 * DOWN to the row keeps it, RIGHT to Blue Ocean shows its title.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ImmersiveSmallWindowVIPBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theRowsProgrammePlaysInTheSmallWindow() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_vip_window")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val root = host.activity!!.window.decorView
        assertEquals("登录", (root.findFocus() as? TextView)?.text?.toString())
        host.waitWhile { findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty() }
        val player = findAll(root) { it is NewTVLauncherPlayerView }.single() as NewTVLauncherPlayerView
        assertEquals(root.resources.getDimensionPixelOffset(R.dimen.width_1272px), (player.parent as View).layoutParams.width)
        assertEquals("News Channel", player.programName)
        assertTrue(host.visibleTexts().toString(), "News Channel" in host.visibleTexts())

        host.press("DPAD_DOWN")
        assertTrue("focus in the row", findAll(root) { it is EightBlock }.single().hasFocus())
        val playing = findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.single() as NewTVLauncherPlayerView
        assertEquals("News Channel", playing.programName)
        host.press("DPAD_RIGHT")
        assertTrue(host.visibleTexts().toString(), "Blue Ocean" in host.visibleTexts())
    }
}
