package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The points mall (OPEN_POINT_EXCHANGE): a logged-in user sees the server's gifts with their prices in points, and their own points. */
@RunWith(RobolectricTestRunner::class)
class PointsExchangeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun pointExchangeLinkShowsTheGiftsAndTheUsersPoints() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_POINT_EXCHANGE")
        host.settle(3000)
        assertTrue("points mall reached, not ${host.activity}", host.activity is PointsExchangeActivity)
        val texts = host.visibleTexts()
        // the data's goods of the points mall (mode 1) and the new user's balance
        assertTrue(texts.toString(), texts.containsAll(listOf("Video app mug", "300", "Phone wallpaper pack", "20")))
        assertTrue(texts.toString(), "当前积分:0" in texts)
    }
}
