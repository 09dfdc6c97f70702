package com.renrofen.user.v2

import android.app.Activity
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * The member centre, logged in: the first product's tab has the first focus and its prices show (the page's
 * default focus, not the head's first button); UP reaches the head's 兑换码.
 */
private fun memberCentre(host: AppHost): Activity {
    host.startApp()
    host.logIn()
    host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIPCENTER")
    host.waitWhile { host.activity !is MemberCenterActivity }
    val centre = host.activity!!
    assertTrue("member centre reached, not $centre", centre is MemberCenterActivity)
    host.waitWhile { "19.9" !in host.visibleTexts() }
    val tab = centre.window.decorView.findFocus()
    assertTrue("the product tab has the focus, not $tab", tab?.id == R.id.tab_item)
    assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("Premium Membership", "1 month", "19.9", "12 months", "198")))
    host.press("DPAD_UP")
    assertTrue("兑换码 has the focus", centre.findViewById<View>(R.id.redeemCode).isFocused)
    return centre
}

/**
 * The member centre's head (OPEN_VIPCENTER, logged in): UP from the products reaches 兑换码; RIGHT to 优惠券,
 * OK opens the head's coupon page with the user's coupons: DOWN to the first, OK shows its details.
 */
@RunWith(RobolectricTestRunner::class)
class MemberHeadTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun couponOpensTheHeadsCouponPage() {
        val centre = memberCentre(host)
        host.press("DPAD_RIGHT")
        assertTrue("优惠券 has the focus", centre.findViewById<View>(R.id.coupon).isFocused)
        host.press("ENTER")
        host.waitWhile { host.activity !is com.renrofen.plugin.usercenter.v2.CouponActivity }
        val page = host.activity!!
        assertTrue("head's coupons reached, not $page", page is com.renrofen.plugin.usercenter.v2.CouponActivity)
        host.waitWhile { "5元" !in host.visibleTexts() }
        host.press("DPAD_DOWN")
        val first = page.window.decorView.findFocus()!!
        assertEquals("5元", first.findViewById<TextView>(R.id.faceAmt).text.toString())
        assertTrue("the coupon row is sized, ${first.width}x${first.height}", first.width > 1 && first.height > 1)
        host.press("ENTER")
        val detail = WindowManagerGlobal.getInstance().windowViews.last { it.isShown }
        assertEquals("Membership coupon", detail.findViewById<TextView>(R.id.coupon_detail_memo).text.toString())
    }
}

/** The member centre's head, logged in: UP from the products to 兑换码, RIGHT ×2 to 购买记录, OK opens the head's order page, empty for this user. */
@RunWith(RobolectricTestRunner::class)
class MemberHeadOrderTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun purchaseHistoryOpensTheHeadsOrderPage() {
        val centre = memberCentre(host)
        host.press("DPAD_RIGHT")
        host.press("DPAD_RIGHT")
        assertTrue("购买记录 has the focus", centre.findViewById<View>(R.id.purchase_history).isFocused)
        host.press("ENTER")
        host.waitWhile { host.activity !is com.renrofen.plugin.usercenter.v2.OrderInfoActivity }
        val orders = host.activity!!
        assertTrue("head's orders reached, not $orders", orders is com.renrofen.plugin.usercenter.v2.OrderInfoActivity)
        host.waitWhile { "暂无订购信息" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("订购信息", "暂无订购信息", "去购买")))
    }
}
