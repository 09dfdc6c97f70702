package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * My rights (OPEN_RIGHTS) of a logged-in user: the page asks the server for the user's rights cards,
 * which a membership gives; the user is no member and has none, so the page shows its empty tip.
 */
@RunWith(RobolectricTestRunner::class)
class RightsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rightsLinkShowsThatTheUserHasNone() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_RIGHTS")
        host.settle(3000)
        assertTrue("rights reached, not ${host.activity}", host.activity is RightsActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "我的权益" in texts)
        // shown when the server's answer has come, with a total of 0
        assertTrue(texts.toString(), "暂无权益" in texts)
    }
}
