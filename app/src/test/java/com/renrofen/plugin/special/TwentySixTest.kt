package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.TwentySixFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 26 (OPEN_SPECIAL&id=special_night): TwentySixFragment renders the
 * page's programmes, each row in the layout of its place in the block.
 */
@RunWith(RobolectricTestRunner::class)
class TwentySixTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate26() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_night")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        assertTrue((activity as SpecialActivity).contentFragment is TwentySixFragment)
        val texts = host.visibleTexts()
        // the title of the page's first programme (pg_stars)
        assertTrue(texts.toString(), "Under the Stars" in texts)
    }
}
