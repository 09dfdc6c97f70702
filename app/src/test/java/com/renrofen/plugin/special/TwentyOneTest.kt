package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.special.fragment.TwentyOneFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 21 (OPEN_SPECIAL&id=special_live): TwentyOneFragment plays its live
 * block's programme and lists the replays of its other block beside the player; DPAD_DOWN from the
 * first replay (focused) to the second, OK plays it in the full-screen player.
 */
@RunWith(RobolectricTestRunner::class)
class TwentyOneTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun listsTheReplays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_live")
        host.settle(2000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 21's fragment, not $fragment", fragment is TwentyOneFragment)
        val list = findList(fragment!!.view!!)
        assertEquals(3, list?.adapter?.itemCount)
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }

    private fun findList(v: View): NewTvRecycleView? {
        if (v is NewTvRecycleView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
