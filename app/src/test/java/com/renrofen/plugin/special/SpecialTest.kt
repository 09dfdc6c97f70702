package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.SpecialEighteenFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic (OPEN_SPECIAL): the page the stand-in server gives names its template, whose
 * fragment renders the page's news title; template 18's RIGHT shows the next programme, OK plays it.
 */
@RunWith(RobolectricTestRunner::class)
class SpecialTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersThePagesTemplate() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_sea")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        assertTrue((activity as SpecialActivity).contentFragment is SpecialEighteenFragment)
        val texts = host.visibleTexts()
        // the news source of the page, and the title of its first programme (pg_ocean)
        assertTrue(texts.toString(), "Newsroom" in texts && "Blue Ocean" in texts)
        host.press("DPAD_RIGHT")
        assertTrue(host.visibleTexts().toString(), "Under the Stars" in host.visibleTexts())
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is com.renrofen.plugin.player.NewTvPlayerV2Activity)
    }
}
