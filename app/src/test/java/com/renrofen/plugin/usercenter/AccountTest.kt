package com.renrofen.plugin.usercenter

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user centre (OPEN_MY_SECOND): a logged-in user sees the nickname the server holds for them. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun userCentreShowsTheServersNickname() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_MY_SECOND")
        host.settle(5000)
        assertTrue("user centre reached, not ${host.activity}", host.activity is UserCenterActivity)
        assertTrue(host.visibleTexts().toString(), "Lin Xiaoyu" in host.visibleTexts())
    }
}
