package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The records screen (OPEN_HISTORY): the router opens it by name on the watch-history page. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun historyLinkOpensTheHistoryPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_HISTORY")
        host.settle(3000)
        assertTrue("history reached, not ${host.activity}", host.activity is CollectionDetailActivity)
        assertTrue(host.visibleTexts().toString(), "观看历史" in host.visibleTexts())
    }
}
