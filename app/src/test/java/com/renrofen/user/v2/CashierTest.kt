package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cashier (OPEN_CASHIER): behind the login gate, a logged-in user reaches the cashier of a product. */
@RunWith(RobolectricTestRunner::class)
class CashierTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun cashierLinkOpensTheCashierForALoggedInUser() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CASHIER&productId=101")
        host.settle(3000)
        assertTrue("cashier reached, not ${host.activity}", host.activity is PersonalizedCashierActivity)
    }
}
