package com.renrofen.user

import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The custom cashier (OPEN_CUSTOM_CASHIER): DZPayActivity shows the prices of the server's cash desk
 * configuration to a logged-in user; the pay QR of the focused price is nobody's to pay.
 */
@RunWith(RobolectricTestRunner::class)
class CustomCashierTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun customCashierShowsTheServersPricesUnpaid() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_CASHIER")
        host.settle(5000)
        assertTrue("custom cashier reached, not ${host.activity}", host.activity is DZPayActivity)
        assertTrue(host.visibleTexts().toString(), "定制会员 · 扫码支付" in host.visibleTexts())
        assertFalse(StorageManager.getEditor().isPaid())
    }
}
