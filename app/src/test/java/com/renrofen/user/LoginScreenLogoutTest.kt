package com.renrofen.user

import android.widget.Button
import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tv.newtv.plugin.mainpage.R

/**
 * A logout from the login screen (OPEN_LOGIN) of a logged-in user: its account item offers
 * 退出登录; OK opens the logout dialog (LoginOutDialog, 保持登录 focused), RIGHT to its
 * 退出登录, OK logs out: the stored token is cleared and the item offers 点击登录.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreenLogoutTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun logoutFromTheAccountItemThroughItsDialog() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_LOGIN")
        host.settle(3000)
        assertTrue(host.visibleTexts().toString(), "退出登录" in host.visibleTexts())
        host.press("ENTER")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("the logout dialog shows", dialog != null && dialog.isShowing)
        val keep = dialog.findViewById<Button>(R.id.dialog_btn_left)
        val out = dialog.findViewById<Button>(R.id.dialog_btn_right)
        assertEquals("保持登录", keep.text.toString())
        assertTrue("保持登录 has the focus", keep.isFocused)
        host.press("DPAD_RIGHT")
        assertEquals("退出登录", out.text.toString())
        assertTrue("退出登录 has the focus", out.isFocused)
        host.press("ENTER")
        assertEquals("", StorageManager.getEditor().getToken())
        assertTrue(host.visibleTexts().toString(), "点击登录" in host.visibleTexts())
    }
}
