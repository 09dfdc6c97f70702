package com.renrofen.plugin.special

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.TwentyEightFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 28 (OPEN_SPECIAL&id=special_picks): TwentyEightFragment asks its
 * block's dataUrl for the smart film picks and shows their five posters in rows of four.
 */
@RunWith(RobolectricTestRunner::class)
class TwentyEightTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsThePicksInRows() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_picks")
        host.settle(2000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 28's fragment, not $fragment", fragment is TwentyEightFragment)
        val list = findList(fragment!!.view!!)
        assertEquals(2, list?.adapter?.itemCount)
    }

    private fun findList(v: View): RecyclerView? {
        if (v is RecyclerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
