package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity

/**
 * From the home, down to the first poster and OK opens its series page; BACK leaves the page (its
 * onDestroy resets the page's views, the CenterView's block title among them) and the home is
 * shown again, its nav bar and first page.
 */
@RunWith(RobolectricTestRunner::class)
class DetailBackTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun backFromTheFirstPostersPageShowsTheHome() {
        host.startApp()
        host.launchPastConsent()
        val home = host.activity
        assertTrue("home screen reached, not $home", home is MainActivity)
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
        host.waitWhile { "The River Town 1" !in host.visibleTexts() }
        assertTrue(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
        host.press("BACK")
        assertTrue("home shown again, not ${host.activity}", host.activity === home)
        assertFalse("the home is finishing", home!!.isFinishing)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Series", "Documentaries")))
        assertTrue(texts.toString(), "Featured" in texts)
    }
}
