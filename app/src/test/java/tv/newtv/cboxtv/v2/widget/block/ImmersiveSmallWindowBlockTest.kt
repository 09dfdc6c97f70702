package tv.newtv.cboxtv.v2.widget.block

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.special.SpecialActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The immersive small-window block (layout_284) of the special page special_window (template 32)
 * on a device of 2 GB: its row is kept by the page's block table and takes the page's first focus.
 */
@RunWith(RobolectricTestRunner::class)
class ImmersiveSmallWindowBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theBlocksRowTakesTheFocus() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_window")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        assertTrue("focus in the block", findAll(host.activity!!.window.decorView) { it is ImmersiveSmallWindowBlock }.single().hasFocus())
    }
}
