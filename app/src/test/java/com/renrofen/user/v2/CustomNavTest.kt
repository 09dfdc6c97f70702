package com.renrofen.user.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The user-defined navigation (OPEN_CUSTOM_NAV) goes through the login gate: a logged-out user
 * gets the login screen first.
 */
@RunWith(RobolectricTestRunner::class)
class CustomNavTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theCustomNavAsksForTheLogin() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CUSTOM_NAV")
        assertTrue("login reached, not ${host.activity}", host.activity is LoginActivity)
    }
}
