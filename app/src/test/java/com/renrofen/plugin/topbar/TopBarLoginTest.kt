package com.renrofen.plugin.topbar

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.renrofen.host.AppHost
import com.renrofen.plugin.topbar.view.TopBarLoginView
import com.renrofen.plugin.topbar.view.TopBarMemberView
import com.renrofen.plugin.topbar.view.TopBarMyView
import com.renrofen.plugin.topbar.view.TopBarRightView
import com.renrofen.user.v2.MemberCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The home's top bar: the weather section's right view shows the stand-in's weather and the
 * clock; on a device of 2 GB (a memory-limited one, the host's default, opens no item panels),
 * focus on "my" opens its login view with the login QR code while logged out, and, once logged
 * in, its member view, whose button (OK) opens the member centre.
 */
@RunWith(RobolectricTestRunner::class)
class TopBarLoginTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun loginAndMemberOpenTheirScreens() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent()
        val home = host.activity
        assertTrue("home screen reached, not $home", home is MainActivity)
        val bar = home!!.findViewById<TopBarLayout>(R.id.top_bar)
        val right = bar.getItemViews().filterIsInstance<TopBarRightView>().single()
        host.waitWhile { !right.isShown || "18℃" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "18℃" in texts && "晴" in texts && texts.any { Regex("\\d\\d:\\d\\d").matches(it) })

        val my = bar.getItemViews().filterIsInstance<TopBarMyView>().single()
        val login = my.findViewById<TopBarLoginView>(R.id.top_bar_login_view)
        val qr = login.findViewById<ImageView>(R.id.login_qr_code_image)
        // up from the nav bar to 搜索, right past 历史 to "my"
        host.press("DPAD_UP")
        repeat(2) { host.press("DPAD_RIGHT") }
        assertTrue("my has the focus", my.getLeftBtnView()!!.isFocused)
        host.waitWhile { qr.drawable !is BitmapDrawable }
        assertTrue(login.isShown && qr.drawable is BitmapDrawable)

        host.logIn()
        // left to 历史 and back to "my", then down to the member view's button
        host.press("DPAD_LEFT")
        host.press("DPAD_RIGHT")
        val member = my.findViewById<TopBarMemberView>(R.id.top_bar_member_view)
        assertTrue(member.isShown && !login.isShown)
        host.press("DPAD_DOWN")
        assertTrue("the member button has the focus", member.findViewById<View>(R.id.top_bar_member_btn).isFocused)
        host.press("ENTER")
        assertTrue("member centre reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
