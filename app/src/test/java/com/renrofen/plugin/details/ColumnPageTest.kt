package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A column (TV) opens ColumnPageActivity with its title from the stand-in server (tv_table).
 */
@RunWith(RobolectricTestRunner::class)
class ColumnPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aColumnOpensItsPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=tv_table&type=TV")
        assertTrue("page reached, not ${host.activity}", host.activity is ColumnPageActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "The Long Table" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "The Long Table" in texts)
    }
}
