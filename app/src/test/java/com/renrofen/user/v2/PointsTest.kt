package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** My points (OPEN_MY_POINT): a logged-in user sees the points page with the server's tasks and their balance. */
@RunWith(RobolectricTestRunner::class)
class PointsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun pointsLinkShowsTheServersTasksAndBalance() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_MY_POINT")
        host.settle(3000)
        assertTrue("points reached, not ${host.activity}", host.activity is MyPointsActivity)
        val texts = host.visibleTexts()
        // the task of the server's party list on the points page's block, and the new user's balance
        assertTrue(texts.toString(), "Daily check-in" in texts)
        assertTrue(texts.toString(), "0" in texts)
    }
}
