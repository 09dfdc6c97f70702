package com.renrofen.filter

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The filter (OPEN_FILTER with its first and second category): the stand-in server's category
 * tree and the contents of the second category, not those of another one; a year chosen by keys
 * narrows the contents to it; down from the years to that content, OK plays it.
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
        // left to the second category, up to "筛选" (the category's year filter opens over all its
        // contents), right into the years and on to 2019: its one documentary is left
        listOf("DPAD_LEFT", "DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT").forEach { host.press(it) }
        val chosen = host.visibleTexts()
        assertTrue(chosen.toString(), "2019" in chosen && "Blue Ocean" in chosen)
        assertTrue(chosen.toString(), "Under the Stars" !in chosen && "City Lights" !in chosen)
        // down from the years into the contents' grid, OK on Blue Ocean: its details, a programme,
        // open in the full-screen player
        listOf("DPAD_DOWN", "ENTER").forEach { host.press(it) }
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }
}
