package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My prizes (OPEN_MY_PRIZE): behind the login gate, a logged-in user with a bound phone reaches the prize screen. */
@RunWith(RobolectricTestRunner::class)
class AwardTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun prizeLinkOpensThePrizeScreenForALoggedInUser() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_MY_PRIZE")
        host.settle(3000)
        assertTrue("prizes reached, not ${host.activity}", host.activity is AwardActivity)
        assertTrue(host.visibleTexts().toString(), "我的奖品" in host.visibleTexts())
    }
}
