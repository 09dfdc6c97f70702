package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.plugin.special.SpecialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The block row over the page background (layout_253) of the special page special_backdrop
 * (template 32) on a device of 2 GB: the block takes the page's first focus on its row of the
 * block's programmes, and OK opens the first, Blue Ocean, in the player.
 */
@RunWith(RobolectricTestRunner::class)
class BackGroundBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theBlocksRowOpensItsProgramme() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_backdrop")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val block = findAll(host.activity!!.window.decorView) { it is BackGroundBlock }.single()
        assertTrue("focus in the block", block.hasFocus())
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        assertEquals("Blue Ocean", NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView.programName)
    }
}
