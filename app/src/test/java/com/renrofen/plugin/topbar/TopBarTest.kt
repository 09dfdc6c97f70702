package com.renrofen.plugin.topbar

import com.renrofen.host.AppHost
import com.renrofen.plugin.topbar.view.TopBarHistoryView
import com.renrofen.plugin.topbar.view.TopBarSearchView
import com.renrofen.user.v2.CollectionDetailActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The home's top bar builds its items from the boot guide's FUNCTION_BAR_PANEL_TOP (the stand-in's
 * "topBar"): its search and history items show, and ENTER on the history button opens the
 * history list.
 */
@RunWith(RobolectricTestRunner::class)
class TopBarTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsItsItemsAndOpensHistory() {
        host.startApp()
        host.launchPastConsent()
        val home = host.activity
        assertTrue("home screen reached, not $home", home is MainActivity)
        val bar = home!!.findViewById<TopBarLayout>(R.id.top_bar)
        val history = bar.getItemViews().filterIsInstance<TopBarHistoryView>().single()
        assertTrue(bar.getItemViews().any { it is TopBarSearchView && it.isShown })
        assertTrue(history.isShown)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("搜索", "历史")))
        // up from the nav bar to 搜索, right to 历史
        host.press("DPAD_UP")
        host.press("DPAD_RIGHT")
        assertTrue("history has the focus", history.getLeftBtnView()!!.isFocused)
        host.press("ENTER")
        assertTrue("history reached, not ${host.activity}", host.activity is CollectionDetailActivity)
    }
}
