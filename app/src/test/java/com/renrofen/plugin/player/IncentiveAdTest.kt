package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The incentive ad (OPEN_INCENTIVE_AD) of a logged-in user: the player's request asks the server
 * for the day's unlocks (it has some left), its task asks for the motivate ad; the stand-in has no
 * ad, so the ad fails: the user is told and the player closes.
 */
@RunWith(RobolectricTestRunner::class)
class IncentiveAdTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anIncentiveAdWithoutAnAdClosesThePlayer() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_INCENTIVE_AD&type=INCENTIVE_AD")
        host.settle(10000)
        assertEquals("遇到一些问题，请稍后再试", ShadowToast.getTextOfLatestToast())
        assertTrue("player closed, not ${host.activity}", host.activity !is NewTvPlayerV2Activity)
    }
}
