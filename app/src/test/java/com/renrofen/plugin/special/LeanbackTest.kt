package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.panel.PanelGridView
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.special.fragment.LeanbackFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * A special topic of the Leanback template (OPEN_SPECIAL&id=special_panel, template
 * "zt_template_leanback"): LeanbackFragment shows the page's blocks in its PanelGridView, one row
 * per block (a list row of layout_001 and a special row of layout_009); OK on the first poster plays it.
 */
@RunWith(RobolectricTestRunner::class)
class LeanbackTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersTheBlocksAsRows() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_panel")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        repeat(10) { if ((activity as SpecialActivity).contentFragment == null) host.settle(1000) }
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("the Leanback template's fragment, not $fragment", fragment is LeanbackFragment)
        val grid = fragment!!.view!!.findViewById<PanelGridView>(R.id.panel_grid_view)
        assertEquals(2, grid.adapter?.itemCount)
        // the first row's first poster (Blue Ocean, a PG) has the focus: OK plays it
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }
}
