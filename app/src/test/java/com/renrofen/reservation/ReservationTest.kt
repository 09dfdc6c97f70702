package com.renrofen.reservation

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reservations (OPEN_REZ_COLLECTION): the tabs of the terminal config (REZ_COLLECT_PAGE_TABS) and the server's reservation list on the first tab (all).
 */
@RunWith(RobolectricTestRunner::class)
class ReservationTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheServersList() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_REZ_COLLECTION")
        assertTrue("page reached, not ${host.activity}", host.activity is ReservationActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Kitchen Stories" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Kitchen Stories" in texts)
    }
}
