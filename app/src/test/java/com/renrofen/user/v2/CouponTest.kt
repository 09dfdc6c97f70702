package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * My coupons (OPEN_ADDCOUPON): a logged-in user (token tk1, user 42) opens the coupon screen
 * through the user service and its login gate, and sees the coupons the stand-in server holds for that user: the valid ones
 * counted, the first with its name and amount.
 */
@RunWith(RobolectricTestRunner::class)
class CouponTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun couponScreenShowsTheUsersCouponsFromTheServer() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_ADDCOUPON")
        host.settle(6000)
        assertTrue("coupons reached, not ${host.activity}", host.activity is CouponActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Membership coupon" in texts)
        assertTrue(texts.toString(), "5元" in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("待使用优惠券") && "2" in it })
    }
}
