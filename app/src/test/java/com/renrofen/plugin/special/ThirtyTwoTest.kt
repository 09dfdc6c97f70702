package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.ThirtyTwoFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.cms.mainPage.AiyaRecyclerView

/**
 * A special topic of template 32 (OPEN_SPECIAL&id=special_gallery): ThirtyTwoFragment shows the
 * page's subtitle and its block list, one block with the page's programmes. On a TV-sized screen: the
 * subtitle is in the page's top bar, which the page hides when the first block is taller than the
 * room under the bar (as on a small screen).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ThirtyTwoTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate32() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_gallery")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 32's fragment, not $fragment", fragment is ThirtyTwoFragment)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Pictures of the coast" in texts)
        val list = findList(fragment!!.view!!)
        assertEquals(1, list?.adapter?.itemCount)
    }

    private fun findList(v: View): AiyaRecyclerView? {
        if (v is AiyaRecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
