package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.TwentyFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 20 (OPEN_SPECIAL&id=special_cover): the page opens TwentyFragment, a
 * poster page that builds nothing of its modules: the page shows its background, the poster.
 */
@RunWith(RobolectricTestRunner::class)
class TwentyTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate20() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_cover")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 20's fragment, not $fragment", fragment is TwentyFragment)
        assertTrue("the page's root not focused", fragment!!.view!!.isFocused)
        val content = activity.findViewById<android.view.View>(tv.newtv.plugin.mainpage.R.id.content)
        host.waitWhile { content.background == null }
        assertTrue("no background", content.background != null)
    }
}
