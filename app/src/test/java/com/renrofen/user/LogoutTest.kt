package com.renrofen.user

import android.view.View
import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.v2.UserInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A logout the user makes: the account page (账号管理, OPEN_POINT_MOBILEBIND) of a logged-in user,
 * its 退出登录 button; the logout goes through UserDelegate to UserHandleImpl, which clears the
 * stored session and the user's stored values, and the account page closes.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun logoutClearsTheStoredUser() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_POINT_MOBILEBIND")
        host.settle(5000)
        val page = host.activity
        assertTrue("account page reached, not $page", page is UserInfoActivity)
        // the focus opens on the bound number; DOWN takes it to 退出登录
        host.press("DPAD_DOWN")
        assertTrue("退出登录 has the focus", page!!.findViewById<View>(R.id.tv_logout).isFocused)
        host.press("ENTER")
        host.settle(3000)
        val user = StorageManager.getEditor()
        assertEquals("", user.getToken())
        // the user info (the bound phone number) goes with UserHandleImpl's clearing of the user store
        assertEquals("", user.getUserInfo())
        assertFalse(user.isAccountBound())
        assertFalse("account page closed", host.activity is UserInfoActivity)
    }
}
