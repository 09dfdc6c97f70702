package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The star page (PERSONLIB) shows the stand-in server's person.
 */
@RunWith(RobolectricTestRunner::class)
class StarPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theStarPageShowsThePerson() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=1001&type=PERSONLIB")
        assertTrue("star page reached, not ${host.activity}", host.activity is StarActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Chen Jing" in texts)
    }
}
