package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.uc.UserCenterManager
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Tencent series (TX-PS) that a logged-in user plays writes its play history, as the content
 * the series converts to (its id): OK pauses, and the player writes the record, which goes to the
 * server and is kept on the device.
 */
@RunWith(RobolectricTestRunner::class)
class TencentHistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPlayedTencentSeriesIsInTheHistory() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_harbour&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        // played for a while, more than the observer's five seconds
        host.settle(12000)
        host.press("ENTER")
        val history = UserCenterManager.getInstance().getUCHistoryService()
        host.waitWhile { history?.queryByContentId("txps_harbour") == null }
        assertNotNull("the Tencent series' history", history?.queryByContentId("txps_harbour"))
    }
}
