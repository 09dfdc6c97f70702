package com.renrofen.user.v2

import android.widget.EditText
import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import tv.newtv.plugin.mainpage.R

/**
 * A redeem code (OPEN_EXCHANGECODE) a logged-in user types with the remote's digit keys: ENTER in
 * the code field takes the focus to 提交, ENTER there binds the stand-in server's code and the screen
 * shows what it gave; sent again, and on the screen opened once again, the same code is refused as used;
 * right of 提交, 开通VIP opens the member centre.
 */
@RunWith(RobolectricTestRunner::class)
class RedeemCodeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTypedCodeBindsOnceThenIsRefused() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_EXCHANGECODE")
        host.settle(5000)
        val page = host.activity
        assertTrue("redeem screen reached, not $page", page is RedeemCodeActivity)
        val field = page!!.findViewById<EditText>(R.id.redeemCodeEdit)
        assertTrue("the code field has the focus", field.isFocused)
        "62026001".forEach { host.press(it.toString(), 300) }
        assertEquals("62026001", field.text.toString())
        host.press("ENTER")
        assertTrue("提交 has the focus", page.findViewById<TextView>(R.id.submit).isFocused)
        host.press("ENTER")
        host.waitWhile { page.findViewById<TextView>(R.id.addResult).text.isEmpty() }
        assertEquals("兑换成功!获得Gift card coupon", page.findViewById<TextView>(R.id.addResult).text.toString())
        // sent again from this screen (the same code, so the same key): refused as used
        host.press("ENTER")
        host.waitWhile { ShadowToast.getTextOfLatestToast() != "该兑换码已被使用" }
        assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()

        host.press("BACK")
        host.launch("newtv://cboxtv/jump?action=OPEN_EXCHANGECODE")
        host.settle(5000)
        val again = host.activity
        assertTrue("redeem screen again, not $again", again is RedeemCodeActivity && again !== page)
        "62026001".forEach { host.press(it.toString(), 300) }
        host.press("ENTER")
        host.press("ENTER")
        host.waitWhile { ShadowToast.getTextOfLatestToast() != "该兑换码已被使用" }
        assertEquals("该兑换码已被使用", ShadowToast.getTextOfLatestToast())
        assertEquals("", again!!.findViewById<TextView>(R.id.addResult).text.toString())
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        assertTrue("member centre reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
