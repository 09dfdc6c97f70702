package com.renrofen.plugin.usercenter.log

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The privacy consent of a logged-in user: agreeing uploads the default grants (AccreditActivity,
 * PlaySettingNetAndLog.uploadAuthorize, runUploadAuthorize) to the user-behaviour server, all eight
 * marked "1".
 */
@RunWith(RobolectricTestRunner::class)
class GrantUploadTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun agreeingUploadsTheGrants() {
        host.startApp()
        host.logIn()
        host.launchPastConsent()
        host.settle(3000)
        val body = host.server.authorizeBody
        assertTrue("no grant upload: $body", body != null && "B_PROJECTION" in body && "A_NET" in body)
    }
}
