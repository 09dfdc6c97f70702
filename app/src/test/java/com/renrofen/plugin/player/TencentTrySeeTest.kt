package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.tencent.PsTencentTask
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import com.renrofen.user.v2.MemberCenterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Tencent members' series (TX-PS, vipFlag 1, no free part) that the user has not bought: its
 * episode goes through its play task, then stops at its try-see end and stays there; the try-see
 * window's buy button (OK) opens the pay page, the member centre.
 */
@RunWith(RobolectricTestRunner::class)
class TencentTrySeeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anUnpaidTencentEpisodeStopsAtItsTrySee() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_secret&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val manager = NewTVLauncherPlayerViewManager.getInstance()
        val view = manager.newTVLauncherPlayerView
        host.waitWhile { view.programName != "Secret Garden 1" }
        assertTrue("play task: ${view.playTask}", view.playTask is PsTencentTask)
        assertEquals("Secret Garden 1", view.programName)
        assertTrue(manager.isVodTrail)
        host.settle(1500)
        assertEquals(0, view.currentPosition)
        view.start()
        assertFalse("the try-see end holds", view.isPlaying)
        host.press("DPAD_CENTER")
        assertTrue("pay page reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
