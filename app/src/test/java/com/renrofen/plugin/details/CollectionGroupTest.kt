package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A collection group (CG) opens ProgramCollectionV2Activity with its title (cg_night).
 */
@RunWith(RobolectricTestRunner::class)
class CollectionGroupTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aGroupOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cg_night&type=CG")
        assertTrue("page reached, not ${host.activity}", host.activity is ProgramCollectionV2Activity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Night Films" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Night Films" in texts)
    }
}
