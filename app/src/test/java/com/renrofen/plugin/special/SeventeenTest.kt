package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.SpecialSeventeenthFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 17, a news page (OPEN_SPECIAL&id=special_news):
 * SpecialSeventeenthFragment shows the news title, source and lead text, and one paragraph per
 * programme of the page's block.
 */
@RunWith(RobolectricTestRunner::class)
class SeventeenTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate17() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_news")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 17's fragment, not $fragment", fragment is SpecialSeventeenthFragment)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Storm passes the coast" in texts && "Newsroom" in texts)
        assertTrue(texts.toString(), "The storm turned out to sea overnight." in texts)
        val list = findList(fragment!!.view!!)
        assertEquals(2, list?.adapter?.itemCount)
    }

    private fun findList(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
