package tv.newtv.cboxtv.cms.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The search tab: with the focus moved by keys to the home bar's search item (id 4), the page below is the
 * search tab (SearchFragmentNew) with the server's page for it under its own empty first page, the
 * item's tip asks for OK, and OK opens the search page.
 */
@RunWith(RobolectricTestRunner::class)
class SearchTabTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSearchItemShowsTheSearchTabAndOkOpensSearch() {
        host.startApp()
        host.launchPastConsent()
        val main = host.activity as MainActivity
        // along the bar: Series, Documentaries, 我的, AI21, 搜索
        repeat(5) { host.press("DPAD_RIGHT") }
        var item: View? = findText(main.findViewById(R.id.list_view), "搜索")
        while (item != null && !item.isFocusable) item = item.parent as? View
        assertTrue("the bar's search item has the focus", item?.isFocused == true)
        host.settle(4000)
        assertTrue("page is ${main.currentFragment}", main.currentFragment is SearchFragmentNew)
        // the server's one block, under the empty page the search tab puts first
        val pages = main.findViewById<RecyclerView>(R.id.content_recycler_view).adapter
        assertEquals(2, pages?.itemCount)
        val tip = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("按确认键搜索", (tip?.contentView as? TextView)?.text?.toString())
        host.press("ENTER")
        assertTrue("search reached, not ${host.activity}", host.activity is SearchActivity)
    }
}
