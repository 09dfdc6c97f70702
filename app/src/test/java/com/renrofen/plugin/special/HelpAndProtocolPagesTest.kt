package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.WebViewFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.net.URL

/**
 * The web pages of help and feedback (OPEN_HELP_FEEDBACK) and of the user protocol
 * (OPEN_USER_PROTOCOL): the special page's web fragment loads each at the address the boot guide
 * gives (Help_FeedBack_H5_2022, HTML_PATH_COLLECT_PROTOCOL_YSP), where the stand-in server serves it.
 */
@RunWith(RobolectricTestRunner::class)
class HelpAndProtocolPagesTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun bothPagesLoadFromTheBootGuidesAddresses() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_HELP_FEEDBACK")
        val base = "http://127.0.0.1:${host.server.port}/"
        val help = loadedUrl()
        assertTrue(help, help.startsWith(base + "h5/help?pageEntry="))
        assertTrue(page(help).contains("帮助与反馈"))

        host.launch("newtv://cboxtv/jump?action=OPEN_USER_PROTOCOL")
        val protocol = loadedUrl()
        assertTrue(protocol, protocol.startsWith(base + "h5/protocol?page=userProtocol&version="))
        assertTrue(page(protocol).contains("用户协议"))
    }

    /** The page at [address] (its query's Chinese words encoded, as the web view sends them). */
    private fun page(address: String) = URL(URI(address).toASCIIString()).readText()

    /** The address the shown special page's web fragment loads (the fragment comes once the player SDK is ready). */
    private fun loadedUrl(): String {
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        host.waitWhile { (activity as SpecialActivity).contentFragment == null }
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("web fragment, not $fragment", fragment is WebViewFragment)
        return (fragment as WebViewFragment).actionUri.orEmpty()
    }
}
