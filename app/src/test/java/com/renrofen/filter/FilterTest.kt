package com.renrofen.filter

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The filter (OPEN_FILTER with its first and second category): the stand-in server's category
 * tree and the contents of the second category, not those of another one.
 */
@RunWith(RobolectricTestRunner::class)
class FilterTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheCategoryAndItsContents() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_FILTER&cateLv1=cat_docs&cateLv2=cat_docs_nature")
        assertTrue("filter reached, not ${host.activity}", host.activity is BuildFilterActivity)
        // the contents come after the category's keywords
        host.waitWhile { "Blue Ocean" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Documentaries", "Blue Ocean")))
        assertTrue(texts.toString(), "City Lights" !in texts && "Kitchen Stories" !in texts)
    }
}
