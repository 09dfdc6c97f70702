package com.renrofen.user.v2

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.user.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The records screen (OPEN_HISTORY): the router opens it by name on the watch-history page; logged
 * out, the page shows its login prompt (LoginState's logged-out layout): the tip and 登录, which takes
 * the page's first focus; OK on it opens the login popup with its QR code.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun historyLinkOpensTheHistoryPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_HISTORY")
        host.settle(3000)
        assertTrue("history reached, not ${host.activity}", host.activity is CollectionDetailActivity)
        assertTrue(host.visibleTexts().toString(), "观看历史" in host.visibleTexts())
        // logged out, the login prompt: its tip and a sized 登录
        val login = findAll(host.activity!!.window.decorView) { it.id == R.id.id_login_button && it.isShown }.single() as TextView
        assertTrue("登录 ${login.width}x${login.height}", login.text.toString() == "登录" && login.width > 1 && login.height > 1)
        assertTrue(host.visibleTexts().toString(), "登录可同步" in host.visibleTexts())
        assertTrue("登录 has the first focus", login.isFocused)
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("the login popup shows", popup != null && popup.isShowing && popup.contentView.findViewById<View>(R.id.qrCodeLayout) != null)
    }
}
