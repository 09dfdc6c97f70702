package com.renrofen.user

import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import com.renrofen.user.v2.DYLActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The gift cashier (OPEN_DYGIFT_CASHIER, no end time, gift switch on): DYLActivity shows the server's
 * gift bags and copyright to a logged-in user; the pay QR of the focused bag is nobody's to pay.
 */
@RunWith(RobolectricTestRunner::class)
class GiftCashierTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun giftCashierShowsTheServersGiftBagsUnpaid() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DYGIFT_CASHIER&id=pg_premiere&content_uuid=pg_premiere&type=PG&giftSwitch=1")
        host.settle(5000)
        assertTrue("gift cashier reached, not ${host.activity}", host.activity is DYLActivity)
        assertTrue(host.visibleTexts().toString(), "首映礼包" in host.visibleTexts())
        assertFalse(StorageManager.getEditor().isPaid())
    }
}
