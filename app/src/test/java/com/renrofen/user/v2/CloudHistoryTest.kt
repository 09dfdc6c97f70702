package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The records in the cloud (USER_BEHAVIOR, uaction/...): the history of a series a logged-in user
 * plays goes to the server; the records are then synced again (the device's copy cleared, the
 * server's list fetched), and the records screen (OPEN_HISTORY, its series page) shows the series.
 */
@RunWith(RobolectricTestRunner::class)
class CloudHistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPlayedProgrammeComesBackFromTheCloud() {
        host.startApp()
        host.logIn()
        host.launch("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_river&type=PS")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        host.settle(2000)
        val player = NewTVLauncherPlayerViewManager.getInstance()
        val content = player.defaultConfig.programSeriesInfo
        assertNotNull("the player plays ps_river", content)
        // the play record, as the player's history observer writes it (addPlayRecord)
        var saved: ResultBean? = null
        var done = false
        UserCenterService.addPlayRecord(content, 0, player.currentPosition.toLong(), 2L, object : UCCallback {
            override fun onSuccess(result: String?) { done = true }
            override fun onFailed(resultBean: ResultBean) { saved = resultBean; done = true }
        }, true)
        repeat(20) { if (!done) host.settle(500) }
        assertEquals("the history went to the server", null, saved)
        assertTrue(done)
        UserCenterService.syncUserCenterData(RuntimeEnvironment.getApplication())
        host.settle(2000)
        host.launch("newtv://cboxtv/jump?action=OPEN_HISTORY")
        host.settle(3000)
        assertTrue("history reached, not ${host.activity}", host.activity is CollectionDetailActivity)
        assertTrue(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
    }
}
