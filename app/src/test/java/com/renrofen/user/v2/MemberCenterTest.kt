package com.renrofen.user.v2

import android.view.WindowManagerGlobal
import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The member centre (OPEN_VIPCENTER): the router opens it by name; its products come from the server,
 * and a package is picked by keys, its price dark on the focused row's gold; BACK at the page's top shows the retention popup, its first focus
 * on 继续购买 beside 我要退出.
 */
@RunWith(RobolectricTestRunner::class)
class MemberCenterTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun vipCenterLinkShowsTheServersProducts() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIPCENTER")
        host.settle(3000)
        assertTrue("member centre reached, not ${host.activity}", host.activity is MemberCenterActivity)
        assertTrue(host.visibleTexts().toString(), "Premium Membership" in host.visibleTexts())
        // down from the product's tab to its first package, down to the next: its price is the one to pay
        host.press("DPAD_DOWN")
        host.press("DPAD_DOWN")
        assertEquals("198", host.activity!!.findViewById<android.widget.TextView>(tv.newtv.plugin.mainpage.R.id.prcie2).text.toString())
        // the focused row's price is drawn in the focused colour, dark on its gold box
        val row = host.activity!!.window.decorView.findFocus()!!
        val price = row.findViewById<android.view.ViewGroup>(tv.newtv.plugin.mainpage.R.id.id_item_price_2).getChildAt(0) as TextView
        assertEquals("198", price.text.toString())
        assertEquals("the focused price's colour", 0xFF362300.toInt(), price.currentTextColor)
        host.press("BACK")
        val popup = WindowManagerGlobal.getInstance().windowViews.last { it.isShown }
        val stay = popup.findViewById<TextView>(tv.newtv.plugin.mainpage.R.id.cancle)
        val exit = popup.findViewById<TextView>(tv.newtv.plugin.mainpage.R.id.sure)
        assertEquals(listOf("继续购买", "我要退出"), listOf(stay.text.toString(), exit.text.toString()))
        assertTrue("继续购买 focused, ${stay.width}x${stay.height}", stay.isFocused && stay.width > 1 && exit.width > 1 && exit.left > stay.left)
    }
}
