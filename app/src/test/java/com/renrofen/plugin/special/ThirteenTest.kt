package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.special.fragment.ThirteenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 13 (OPEN_SPECIAL&id=special_evenings): ThirteenFragment lists the
 * page's programmes on its left, beside the player.
 */
@RunWith(RobolectricTestRunner::class)
class ThirteenTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun listsTheProgrammes() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_evenings")
        host.settle(2000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 13's fragment, not $fragment", fragment is ThirteenFragment)
        // the left list (the layout's first list): the block's three programmes
        val list = findList(fragment!!.view!!)
        assertEquals(3, list?.adapter?.itemCount)
    }

    private fun findList(v: View): NewTvRecycleView? {
        if (v is NewTvRecycleView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
