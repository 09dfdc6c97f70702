package com.renrofen.plugin.topbar

import com.renrofen.host.AppHost
import com.renrofen.plugin.topbar.view.TopBarMyView
import com.renrofen.plugin.usercenter.UserCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The top bar's "my" item (the stand-in's topBar section "my"): it shows on the home's top bar,
 * and ENTER on its button opens the user centre.
 */
@RunWith(RobolectricTestRunner::class)
class TopBarMyTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun myItemOpensTheUserCentre() {
        host.startApp()
        host.launchPastConsent()
        val home = host.activity
        assertTrue("home screen reached, not $home", home is MainActivity)
        val bar = home!!.findViewById<TopBarLayout>(R.id.top_bar)
        val my = bar.getItemViews().filterIsInstance<TopBarMyView>().single()
        assertTrue(my.isShown)
        // up from the nav bar to 搜索, right past 历史 to "my"
        host.press("DPAD_UP")
        repeat(2) { host.press("DPAD_RIGHT") }
        assertTrue("my has the focus", my.getLeftBtnView()!!.isFocused)
        host.press("ENTER")
        assertTrue("user centre reached, not ${host.activity}", host.activity is UserCenterActivity)
    }
}
