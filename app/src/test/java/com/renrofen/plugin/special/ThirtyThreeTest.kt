package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.ThirtyThreeFragment
import com.renrofen.plugin.special.views.SpecialThirtyThreeLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 33 (OPEN_SPECIAL&id=special_shorts): ThirtyThreeFragment shows the
 * short-video layout, whose one floor loads its block's short videos (the server's list "reels")
 * into the middle and right lists.
 */
@RunWith(RobolectricTestRunner::class)
class ThirtyThreeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate33() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_shorts")
        host.settle(3000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 33's fragment, not $fragment", fragment is ThirtyThreeFragment)
        val layout = find(fragment!!.view!!)
        assertNotNull("the short-video layout", layout)
        val right = layout!!.findViewWithTag<RecyclerView>("right_list")
        assertEquals(2, right.adapter?.itemCount)
    }

    private fun find(v: View): SpecialThirtyThreeLayout? {
        if (v is SpecialThirtyThreeLayout) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
