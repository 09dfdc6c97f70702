package tv.newtv.cboxtv.v2.widget.block

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.reservation.block.ReservationBlockView
import com.renrofen.reservation.ui.main.OrderButtonLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.renrofen.user.v2.CollectionDetailActivity
import tv.newtv.cboxtv.v2.widget.block.entry.view.CollectionView
import tv.newtv.plugin.mainpage.R
import tv.newtv.cboxtv.v2.widget.block.feedblock.FeedFlowColumnBlock

/**
 * A template-32 special page of the home's column blocks (OPEN_SPECIAL&id=special_columns): the
 * feed column blocks (layout_281, layout_282) with their posters, the collection entry block
 * (layout_159: its collect view counts the watch history) and the reservation block (layout_296);
 * ENTER on the feed's first programme plays it; back, down to the collect view, which switches to
 * its focused layout, ENTER opens the history; back, down to the reservation block, ENTER opens its
 * series; back, down to the programme's reserve button (the block has reservations), ENTER
 * reserves it for the logged-in user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class ColumnBlocksTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun columnBlocksShowTheirProgrammes() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_columns")
        assertTrue("special page reached, not ${host.activity}", host.activity is SpecialActivity)
        val root = host.activity!!.window.decorView
        val feeds = findAll(root) { it is FeedFlowColumnBlock }
        assertEquals(listOf(3, 4), feeds.map { f -> findAll(f) { it.id == R.id.block_poster }.size })
        assertTrue(findAll(root) { it is ReservationBlockView }.single().let { r -> findAll(r) { it.id == R.id.block_poster } }.isNotEmpty())
        val collection = findAll(root) { it is CollectionView }.single()
        assertEquals(listOf("0", "观看历史"), texts(collection))
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        host.press("BACK")
        host.press("DPAD_DOWN")
        host.press("DPAD_DOWN")
        assertTrue("focus on the collection entry", collection.isFocused)
        assertEquals(listOf("观看历史"), texts(collection))
        host.press("ENTER")
        assertTrue("history opened, not ${host.activity}", host.activity is CollectionDetailActivity)
        host.press("BACK")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue("series details reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
        host.press("BACK")
        host.press("DPAD_DOWN")
        val order = root.findFocus()
        assertTrue("focus on its reserve button, not $order", order is OrderButtonLayout)
        host.press("ENTER")
        assertEquals(listOf("已预约"), texts(order))
    }

    private fun texts(v: View): List<String> =
        findAll(v) { it is android.widget.TextView && !it.text.isNullOrEmpty() }.map { (it as android.widget.TextView).text.toString() }

    private fun findAll(v: View, match: (View) -> Boolean): List<View> {
        val found = mutableListOf<View>()
        if (match(v)) found += v
        if (v is ViewGroup) for (i in 0 until v.childCount) found += findAll(v.getChildAt(i), match)
        return found
    }
}
