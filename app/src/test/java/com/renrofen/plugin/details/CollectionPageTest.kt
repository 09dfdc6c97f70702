package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A collection (CS) opens ProgramCollectionDetailsActivity with its title (cs_sea).
 */
@RunWith(RobolectricTestRunner::class)
class CollectionPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aCollectionOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cs_sea&type=CS")
        assertTrue("page reached, not ${host.activity}", host.activity is ProgramCollectionDetailsActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Seas of the World" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Seas of the World" in texts)
    }
}
