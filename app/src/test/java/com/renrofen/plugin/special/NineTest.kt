package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.plugin.special.fragment.NineFragment
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 9 (OPEN_SPECIAL&id=special_harbour): NineFragment shows the page's
 * subtitle, its programmes in the list beside the player, and the first programme playing.
 */
@RunWith(RobolectricTestRunner::class)
class NineTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate9() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_harbour")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 9's fragment, not $fragment", fragment is NineFragment)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Boats, tides and lights" in texts)
        val list = findList(fragment!!.view!!)
        assertEquals(3, list?.adapter?.itemCount)
    }

    private fun findList(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
