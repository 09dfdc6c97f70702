package com.renrofen.cboxtv.plugin.search

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The search page: a letter typed on the full keyboard brings the stand-in server's suggestions,
 * the first is searched at once and its results show, their posters asked from their addresses.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aTypedLetterShowsSuggestionsAndResults() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SEARCH")
        assertTrue("search reached, not ${host.activity}", host.activity is SearchActivity)
        // to the keyboard tabs, the full keyboard, then up and right to "R"
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "ENTER", "DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_RIGHT", "ENTER")
            .forEach { host.press(it) }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("The River Town", "Kitchen Stories", "Under the Stars")))
        assertTrue(texts.toString(), "全5集" in texts)
        assertTrue(texts.toString(), "Blue Ocean" !in texts)
        // each result's poster is asked from its address (host.utils.ImageLoader's loader)
        host.waitWhile { "/img/ps_river_v.png" !in host.server.imageRequests }
        assertTrue(host.server.imageRequests.toString(), "/img/ps_river_v.png" in host.server.imageRequests)
    }
}
