package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.v2.MyOrderActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The purchase records (OPEN_PURCHASE_HISTORY) of a logged-in user: nothing is paid on the server, so its list is empty. */
@RunWith(RobolectricTestRunner::class)
class PurchaseHistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun purchaseHistoryLinkShowsNoRecords() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_PURCHASE_HISTORY")
        host.settle(3000)
        assertTrue("purchase records reached, not ${host.activity}", host.activity is MyOrderActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "消费记录" in texts)
        assertTrue(texts.toString(), "暂无消费记录" in texts)
    }
}
