package com.renrofen.plugin.player.screening

import com.renrofen.host.AppHost
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.ScreeningActivity
import tv.newtv.cboxtv.focus.JumpScreenUtils

/**
 * OPEN_SCREEN from the home screen (as a block's jump sends it): casting is on (the play settings'
 * switch, which a device of little memory, as the host reports, has off until the user turns it
 * on; the server's terminal functions enable the casting plugin), but no plugin is loaded here, so
 * the router takes its fallback, the casting guide ScreeningActivity.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenFallbackTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun openScreenReachesTheCastingGuide() {
        host.startApp()
        host.launchPastConsent()
        // the user turns casting on in the play settings (0 = on)
        StorageManager.getConfig().put("set_screen", 0)
        // the casting plugin switch comes with the terminal functions (DML) from the stand-in
        host.waitWhile { SystemConfig.getCenter().isScreenDisabled() }
        JumpScreenUtils.jump(mapOf("actionType" to "OPEN_SCREEN"))
        host.settle()
        assertTrue("casting guide reached, not ${host.activity}", host.activity is ScreeningActivity)
    }
}
