package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The member centre (OPEN_VIPCENTER): the router opens it by name; its products come from the server,
 * and a package is picked by keys.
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
    }
}
