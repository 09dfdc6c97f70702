package com.renrofen.user.v2

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.user.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The order information (OPEN_ORDER_INFO) of a logged-in user who bought nothing: the server's order
 * list is empty, so the page shows its empty view; DOWN from 消费记录 to 去购买, OK opens the member
 * centre with the server's products.
 */
@RunWith(RobolectricTestRunner::class)
class OrderInfoTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun orderInfoIsEmptyAndGoBuyOpensTheMemberCentre() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_ORDER_INFO")
        host.settle(3000)
        val page = host.activity
        assertTrue("order info reached, not $page", page is OrderInfoActivity)
        assertTrue(host.visibleTexts().toString(), "订购信息" in host.visibleTexts())
        assertTrue("the empty view shows", page!!.findViewById<View>(R.id.ll_empty_view).isShown)
        assertTrue("消费记录 has the focus", page.findViewById<View>(R.id.renewal_manage).isFocused)
        host.press("DPAD_DOWN")
        assertTrue("去购买 has the focus", page.findViewById<View>(R.id.tv_go_buy).isFocused)
        host.press("ENTER")
        assertTrue("member centre reached, not ${host.activity}", host.activity is MemberCenterActivity)
        assertTrue(host.visibleTexts().toString(), "Premium Membership" in host.visibleTexts())
    }
}
