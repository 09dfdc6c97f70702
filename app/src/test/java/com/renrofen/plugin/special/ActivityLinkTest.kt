package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.WebViewFragment
import com.renrofen.plugin.special.model.NewTvWebInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

/**
 * An activity page (OPEN_ACTIVITY with its address) opens the special page's web fragment on
 * that address, with the NewTVAndroid bridge.
 */
@RunWith(RobolectricTestRunner::class)
class ActivityLinkTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anActivityPageLoadsWithItsBridge() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_ACTIVITY&actionURI=http://localhost/h5/activity.html")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        repeat(10) { if ((activity as SpecialActivity).contentFragment == null) host.settle(1000) }
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("web fragment, not $fragment", fragment is WebViewFragment)
        assertEquals("http://localhost/h5/activity.html", (fragment as WebViewFragment).actionUri)
        assertTrue(Shadows.shadowOf(fragment.webView).getJavascriptInterface("NewTVAndroid") is NewTvWebInterface)
    }
}
