package com.renrofen.plugin.rank

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ranking list (OPEN_BD_LIST) shows the lists the server gives (their tabs) and the first list's contents;
 * DOWN from the tabs reaches the list, OK opens the programme's details.
 */
@RunWith(RobolectricTestRunner::class)
class RankListTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheServersLists() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_BD_LIST&rankIdList=rank_series,rank_docs")
        assertTrue("page reached, not ${host.activity}", host.activity is RankDetailActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Top series" in texts && "Kitchen Stories" in texts)
        host.press("DPAD_DOWN")
        host.press("ENTER")
        val details = host.activity
        assertTrue("details of Kitchen Stories, not $details ${host.visibleTexts()}",
            details !is RankDetailActivity && "Kitchen Stories" in host.visibleTexts())
    }
}
