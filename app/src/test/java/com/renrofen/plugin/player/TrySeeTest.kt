package com.renrofen.plugin.player

import com.renrofen.host.AppHost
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
 * Paid content the user has not bought (a members' film, vipFlag 1, no free part) stops at its
 * try-see end and stays there; the try-see window's buy button (OK) opens the pay page, the member
 * centre, with the film.
 */
@RunWith(RobolectricTestRunner::class)
class TrySeeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun paidContentStopsAtTheTrySeeAndOffersToBuy() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_premiere&type=PG")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val manager = NewTVLauncherPlayerViewManager.getInstance()
        val view = manager.newTVLauncherPlayerView
        assertTrue(manager.isVodTrail)
        assertFalse(view.isPlaying)
        host.settle(1500)
        assertEquals(0, view.currentPosition)
        view.start()
        assertFalse("the try-see end holds", view.isPlaying)
        host.press("DPAD_CENTER")
        assertTrue("pay page reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
