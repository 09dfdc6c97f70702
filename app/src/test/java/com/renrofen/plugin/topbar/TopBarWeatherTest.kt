package com.renrofen.plugin.topbar

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.special.fragment.WebViewFragment
import com.renrofen.plugin.topbar.view.TopBarRightView
import com.renrofen.plugin.topbar.view.WeatherIconView
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * The top bar's weather, right of the recommend item: focused, it shows its placeholder icon and
 * the stand-in's temperature; ENTER opens its page (the stand-in's weather action) in the special
 * page's web view.
 */
@RunWith(RobolectricTestRunner::class)
class TopBarWeatherTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun weatherShowsItsIconAndOpensItsPage() {
        host.startApp()
        host.launchPastConsent()
        val bar = host.activity!!.findViewById<TopBarLayout>(R.id.top_bar)
        // up from the nav bar to 搜索, right past 历史, "my" and the recommend item to the weather
        host.press("DPAD_UP")
        repeat(4) { host.press("DPAD_RIGHT") }
        val weather = bar.getItemViews().filterIsInstance<TopBarRightView>().single().getLeftBtnView()!!
        val icon = weather.findViewById<WeatherIconView>(R.id.top_bar_weather_icon)
        assertTrue("weather has the focus", weather.isFocused && "18℃" in host.visibleTexts())
        assertTrue("its placeholder icon shows", icon.isShown && icon.width > 0 && icon.drawable != null)
        host.press("ENTER")
        val page = host.activity
        assertTrue("weather page reached, not $page", page is SpecialActivity)
        host.waitWhile { (page as SpecialActivity).contentFragment == null }
        val url = ((page as SpecialActivity).contentFragment as WebViewFragment).actionUri
        assertTrue(url, url == "http://127.0.0.1:${host.server.port}/h5/weather")
    }
}
