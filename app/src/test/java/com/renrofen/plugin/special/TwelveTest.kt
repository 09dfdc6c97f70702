package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.special.fragment.SpecialTwelveFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 12 (OPEN_SPECIAL&id=special_daily): SpecialTwelveFragment lists the
 * programmes of the page's first block, titled, beside its player.
 */
@RunWith(RobolectricTestRunner::class)
class TwelveTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTemplate12() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_daily")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 12's fragment, not $fragment", fragment is SpecialTwelveFragment)
        val list = findList(fragment!!.view!!)
        assertEquals(3, list?.adapter?.itemCount)
        val texts = host.visibleTexts()
        // the first programme's title (pg_city), on its row's first line
        assertTrue(texts.toString(), texts.any { it.startsWith("City") })
    }

    private fun findList(v: View): NewTvRecycleView? {
        if (v is NewTvRecycleView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
