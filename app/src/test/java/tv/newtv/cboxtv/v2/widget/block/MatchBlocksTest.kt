package tv.newtv.cboxtv.v2.widget.block

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.RaceScheduleActivity
import com.renrofen.plugin.special.SpecialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.v2.widget.block.entry.MatchEntryBlock
import tv.newtv.cboxtv.v2.widget.block.match.AutoCompMatchBlock
import tv.newtv.plugin.mainpage.R

/**
 * A template-32 special page of the home's match blocks (OPEN_SPECIAL&id=special_matches): the
 * match entry blocks (layout_199, and its style "1", view type 1990), each listing its category's
 * matches from the stand-in, ENTER on a match opens its race page, on the "more matches" button
 * below the matches the schedule; down, the competitions block (layout_242, block type 16) with its
 * all-schedule card and its category's match cards: ENTER on a card opens its race page, on the
 * all-schedule card the schedule.
 */
@RunWith(RobolectricTestRunner::class)
class MatchBlocksTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun matchBlocksListTheirCategorysMatches() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_matches")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val root = host.activity!!.window.decorView
        host.waitWhile { findAll(root) { it is MatchEntryBlock }.any { !texts(it).contains("River FC vs Harbour United") } }
        assertEquals(2, findAll(root) { it is MatchEntryBlock }.size)
        findAll(root) { it is MatchEntryBlock }.forEach { assertTrue(texts(it).toString(), "River FC vs Harbour United" in texts(it)) }
        // right past the row's two programme cells to the block's first match
        host.press("DPAD_RIGHT")
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        assertTrue("race page reached, not ${host.activity}", host.activity is RaceActivity)
        host.press("BACK")
        // down past the block's three matches to its "more matches" button, which opens the schedule
        repeat(3) { host.press("DPAD_DOWN", 1500) }
        host.press("ENTER")
        assertTrue("schedule reached, not ${host.activity}", host.activity is RaceScheduleActivity)
        // the schedule's first BACK takes the focus to its categories, the second leaves it
        host.press("BACK")
        host.press("BACK")
        listOf("DPAD_LEFT", "DPAD_DOWN", "DPAD_DOWN").forEach { host.press(it, 1500) }
        val comp = findAll(root) { it is AutoCompMatchBlock }.single()
        assertTrue("its all-schedule card", findAll(comp) { it.id == R.id.more_icon }.isNotEmpty())
        assertTrue(texts(comp).toString(), texts(comp).containsAll(listOf("River FC vs Harbour United", "Hill Rovers vs Lake City")))
        // right past the row's four cells and the all-schedule card to the first match card
        repeat(5) { host.press("DPAD_RIGHT", 1500) }
        host.press("ENTER")
        assertTrue("race page reached, not ${host.activity}", host.activity is RaceActivity)
        host.press("BACK")
        host.press("DPAD_LEFT")
        host.press("ENTER")
        assertTrue("schedule reached, not ${host.activity}", host.activity is RaceScheduleActivity)
    }

    private fun texts(v: View): List<String> =
        findAll(v) { it is TextView && !it.text.isNullOrEmpty() }.map { (it as TextView).text.toString() }

    private fun findAll(v: View, match: (View) -> Boolean): List<View> {
        val found = mutableListOf<View>()
        if (match(v)) found += v
        if (v is ViewGroup) for (i in 0 until v.childCount) found += findAll(v.getChildAt(i), match)
        return found
    }
}
