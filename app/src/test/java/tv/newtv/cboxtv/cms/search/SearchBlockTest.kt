package tv.newtv.cboxtv.cms.search

import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Documentaries' search block (the page's "search" block, SearchEditView): down below the posters to it, OK opens search. */
@RunWith(RobolectricTestRunner::class)
class SearchBlockTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun searchBlockOpensSearch() {
        host.startApp()
        host.launchPastConsent()
        repeat(2) { host.press("DPAD_RIGHT") }
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { host.press(it) }
        assertTrue("search reached, not ${host.activity}", host.activity is SearchActivity)
    }
}
