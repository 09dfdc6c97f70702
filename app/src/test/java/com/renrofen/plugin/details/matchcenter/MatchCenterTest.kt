package com.renrofen.plugin.details.matchcenter

import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.sport.R

/** The match centre (OPEN_COMPETITION_CENTER with a page id): the page's name and its items as the tab list, the first one focused. */
@RunWith(RobolectricTestRunner::class)
class MatchCenterTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun matchCentreListsThePagesItems() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_COMPETITION_CENTER&id=page_series")
        host.settle(3000)
        assertTrue("match centre reached, not ${host.activity}", host.activity is MatchCenterActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("All series", "The River Town", "Kitchen Stories")))
        // the tab list takes the focus on its first item
        val focused = host.activity!!.window.decorView.findFocus()
        val title = (focused as? TextView)?.text ?: focused?.findViewById<TextView>(R.id.tv_title)?.text
        assertEquals("The River Town", title?.toString())
    }
}
