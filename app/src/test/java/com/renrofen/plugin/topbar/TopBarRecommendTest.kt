package com.renrofen.plugin.topbar

import com.renrofen.host.AppHost
import com.renrofen.plugin.topbar.view.TopBarRecommendView
import com.renrofen.user.v2.MemberCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The top bar's recommend item (the stand-in's topBar section "subNav"): it shows the programme of
 * the portrait page FUNCTION_BAR_PANEL_TOP_POINT, "开通会员", as its text button, after "my";
 * ENTER on it opens the programme's screen, the member centre.
 */
@RunWith(RobolectricTestRunner::class)
class TopBarRecommendTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun recommendItemShowsItsProgrammeAndOpensIt() {
        host.startApp()
        host.launchPastConsent()
        val home = host.activity
        assertTrue("home screen reached, not $home", home is MainActivity)
        val bar = home!!.findViewById<TopBarLayout>(R.id.top_bar)
        val recommend = bar.getItemViews().filterIsInstance<TopBarRecommendView>().single()
        host.waitWhile { "开通会员" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), "开通会员" in host.visibleTexts())
        // up from the nav bar to 搜索, right past 历史 and "my" to the recommend item
        host.press("DPAD_UP")
        repeat(3) { host.press("DPAD_RIGHT") }
        assertTrue("recommend has the focus", recommend.getLeftBtnView()!!.isFocused)
        host.press("ENTER")
        assertTrue("member centre reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
