package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Tencent race page (OPEN_DETAILS of a TX-CT match) of a match on the stand-in server
 * (txct_final): its head shows the match's title and its teams.
 */
@RunWith(RobolectricTestRunner::class)
class TencentRacePageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTencentMatchOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txct_final&type=TX-CT")
        assertTrue("Tencent race page reached, not ${host.activity}", host.activity is TencentRaceActivity)
        // the head fills in when the match has come from the stand-in server
        host.waitWhile { "Harbour Cup final" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Harbour Cup final" in texts && "River FC" in texts)
    }
}
