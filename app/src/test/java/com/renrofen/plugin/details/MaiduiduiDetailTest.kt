package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Maiduidui series (MDD-PS) opens MaiduiduiActivity with its title (mdd_garden).
 */
@RunWith(RobolectricTestRunner::class)
class MaiduiduiDetailTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aMaiduiduiSeriesOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=mdd_garden&type=MDD-PS")
        assertTrue("page reached, not ${host.activity}", host.activity is MaiduiduiActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Garden Tales" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Garden Tales" in texts)
    }
}
