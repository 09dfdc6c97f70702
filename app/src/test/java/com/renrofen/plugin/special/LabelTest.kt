package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.views.FocusRecyclerView
import com.renrofen.plugin.special.fragment.SpecialLabelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A special topic of the Label template (OPEN_SPECIAL&id=special_shelves): SpecialLabelFragment
 * lists the page's blocks as labels and the programmes of the first label beside them; OK on a
 * programme plays it in the page's window.
 */
@RunWith(RobolectricTestRunner::class)
class LabelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersLabelTemplate() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_shelves")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("the Label template's fragment, not $fragment", fragment is SpecialLabelFragment)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Sea" in texts && "Town" in texts)
        val lists = mutableListOf<FocusRecyclerView>()
        findLists(fragment!!.view!!, lists)
        // the labels, then the first label's programmes (pg_ocean, pg_stars)
        assertEquals(listOf(2, 2), lists.map { it.adapter?.itemCount })
        // left from the window to Blue Ocean (playing), down to Under the Stars, OK plays it in the window
        host.press("DPAD_LEFT")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertEquals("Under the Stars", activity.findViewById<TextView>(R.id.program_title).text.toString())
    }

    private fun findLists(v: View, out: MutableList<FocusRecyclerView>) {
        if (v is FocusRecyclerView) out.add(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) findLists(v.getChildAt(i), out)
    }
}
