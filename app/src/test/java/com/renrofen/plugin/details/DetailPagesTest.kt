package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Detail pages by content type: a series (PS) opens its page with the head's ad slot
 * (PosRightWindowView, which layout_ad_view holds), its play button and title, and the play list
 * ("播放列表") with its episodes.
 */
@RunWith(RobolectricTestRunner::class)
class DetailPagesTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aSeriesOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=ps_river&type=PS")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
        // the head shows the series' title, the play list its episodes, once the content has come
        // from the stand-in server
        host.waitWhile { "The River Town 1" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "播放" in texts)
        assertTrue(texts.toString(), "The River Town" in texts)
        assertTrue(texts.toString(), "播放列表" in texts)
        assertTrue(texts.toString(), "The River Town 1" in texts)
        assertTrue(texts.toString(), "The River Town 2" in texts)
    }
}
