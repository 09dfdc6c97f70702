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
 * An H5 link (OPEN_LINK) opens the special page's web fragment with the link, and its web view
 * carries the page's NewTVAndroid bridge; links to other hosts do not load in it.
 */
@RunWith(RobolectricTestRunner::class)
class H5LinkTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anH5LinkLoadsWithItsBridge() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_LINK&actionURI=http://localhost/h5/index.html")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        // the fragment comes once the player SDK is ready
        host.waitWhile { (activity as SpecialActivity).contentFragment == null }
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("web fragment, not $fragment", fragment is WebViewFragment)
        assertEquals("http://localhost/h5/index.html", (fragment as WebViewFragment).actionUri)
        val web = Shadows.shadowOf(fragment.webView)
        assertTrue(web.getJavascriptInterface("NewTVAndroid") is NewTvWebInterface)

        // a link to another host does not load where the bridge is; one on the page's host does
        val loaded = web.lastLoadedUrl
        web.webViewClient.shouldOverrideUrlLoading(fragment.webView, "http://example.com/other.html")
        assertEquals(loaded, web.lastLoadedUrl)
        web.webViewClient.shouldOverrideUrlLoading(fragment.webView, "http://localhost/h5/next.html")
        assertEquals("http://localhost/h5/next.html", web.lastLoadedUrl)
    }
}
