package com.renrofen.plugin.details

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.uc.UserCenterManager
import com.renrofen.user.v2.LoginActivity
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * The update reminder of a Tencent series still running (isFinished "0", interactionSign "2":
 * txps_secret) subscribes to its updates through the login gate: logged out, OK on it opens the
 * login screen, and nothing is subscribed (the user's subscriptions hold no record of the series).
 */
@RunWith(RobolectricTestRunner::class)
class DetailSubscribeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun subscribingLoggedOutOpensTheLogin() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_secret&type=TX-PS")
        assertTrue("page reached, not ${host.activity}", host.activity is TencentActivity)
        val reminder = host.activity!!.findViewById<View>(R.id.update)
        host.waitWhile { reminder.visibility != View.VISIBLE }
        assertTrue("the reminder shows", reminder.visibility == View.VISIBLE)
        // up from the first focus (开通VIP, in the head's buttons) to the reminder above them
        host.press("DPAD_UP")
        assertTrue("the reminder focused, not ${host.activity!!.window.decorView.findFocus()}", reminder.isFocused)
        host.press("ENTER")
        host.waitWhile { host.activity !is LoginActivity }
        assertTrue("login reached, not ${host.activity}", host.activity is LoginActivity)
        assertNull("nothing subscribed", UserCenterManager.getInstance().getUCSubscribeService()?.queryByContentId("txps_secret"))
    }
}
