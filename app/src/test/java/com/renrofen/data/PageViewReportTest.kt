package com.renrofen.data

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The push SDK's reports: once its service has signed in at the stand-in (whose answer names the
 * log servers), a page of the home's nav bar logs its page view (PushManagerUtils.sendEpgLog),
 * LogHandel hands it on and HooReport uploads it to the view-log server, the stand-in, which
 * accepts it.
 */
@RunWith(RobolectricTestRunner::class)
class PageViewReportTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPageViewIsReported() {
        host.startApp()
        host.launchPastConsent()
        // the push SDK's sign-in runs on its own threads
        host.settle(5000)
        host.press("DPAD_RIGHT")
        var waited = 0
        while (host.server.logUploads.none { it.contains("page_view_epg") } && waited < 15000) {
            host.settle(500)
            waited += 500
        }
        assertTrue("uploads: ${host.server.logUploads}", host.server.logUploads.any { it.contains("page_view_epg") })
    }
}
