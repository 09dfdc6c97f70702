package com.renrofen.filter

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The list page (OPEN_LISTPAGE, the router's other filter action, its categories as the fid JSON
 * that the home's blocks send) opens the filter on the stand-in server's category and the contents
 * of its second category.
 */
@RunWith(RobolectricTestRunner::class)
class ListPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheCategoryAndItsContents() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_LISTPAGE&fid=%7B%22cateLv1%22%3A%22cat_docs%22%2C%22cateLv2%22%3A%22cat_docs_nature%22%7D")
        assertTrue("filter reached, not ${host.activity}", host.activity is BuildFilterActivity)
        repeat(10) { if ("Blue Ocean" !in host.visibleTexts()) host.settle(1000) }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Documentaries", "Blue Ocean")))
    }
}
