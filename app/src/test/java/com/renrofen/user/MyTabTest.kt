package com.renrofen.user

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity

/**
 * The My tab (我的, the last page of the nav bar): the home's page factory opens the user centre's
 * UserCenterFragment, whose head shows the logged-out state.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun openMyTab(): MainActivity {
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        host.settle(3000)
        val main = host.activity as MainActivity
        assertTrue("My page is ${main.currentFragment}", main.currentFragment is UserCenterFragment)
        return main
    }

    @Test
    fun myTabShowsTheLoggedOutHead() {
        host.startApp()
        openMyTab()
        assertTrue(host.visibleTexts().toString(), "未登录" in host.visibleTexts())
    }
}
