package com.renrofen.plugin.details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cboxtv.plugin.search.GotoSearchActivity
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The top bar's search button (here on the schedule page), reached by keys, opens GotoSearchActivity,
 * named by the searchActivity export the application writes at its start, with the server's search
 * page (381).
 */
@RunWith(RobolectricTestRunner::class)
class TopSearchTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSearchButtonOpensTheSearchPage() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SCHEDULE")
        val activity = host.activity
        assertTrue("schedule reached, not $activity", activity is RaceScheduleActivity)
        // from the first focus (a match) left to the categories, up out of them to the bar's home,
        // right to search, OK
        listOf("DPAD_LEFT", "DPAD_UP", "DPAD_RIGHT").forEach { host.press(it) }
        assertTrue(activity!!.findViewById<View>(R.id.top_view).findViewById<View>(R.id.search).isFocused)
        host.press("ENTER")
        assertTrue("search page reached, not ${host.activity}", host.activity is GotoSearchActivity)
        // the server's one block, under the empty page the search tab puts first
        val pages = host.activity!!.findViewById<RecyclerView>(tv.newtv.plugin.mainpage.R.id.content_recycler_view)
        assertEquals(2, pages.adapter?.itemCount)
    }
}
