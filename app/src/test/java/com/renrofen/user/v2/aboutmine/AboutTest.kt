package com.renrofen.user.v2.aboutmine

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The about-us screen (OPEN_ABOUTUS): behind the login gate, a logged-in user reaches it and it stays open with its follow code. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aboutLinkOpensTheAboutPage() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_ABOUTUS")
        host.settle(3000)
        assertTrue("about reached, not ${host.activity}", host.activity is AboutMineActivity)
        assertTrue(host.visibleTexts().toString(), "关于我们" in host.visibleTexts())
    }
}
