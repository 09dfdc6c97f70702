package com.renrofen.aitv2.otherpage

import android.app.ActivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.otherpage.column.AiColumnPageActivity
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.panel.view.AiPanelMediaPlayerContainer
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.AiPanelFragment2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity

/**
 * The AI panel's media home button (on the floor of the subscription "AI News", a normal media)
 * opens the media's page, which shows the stand-in's columns and programmes of that media; a
 * column there opens the column's page, which lists the column's programmes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiMediaPageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun opensAMediaPageAndItsColumn() {
        // a device of 2 GB, as in AiPanelTest: the home hides the AI page on a memory-limited one
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 2048L shl 20 })
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        val main = host.activity as MainActivity
        var item: View? = findText(main.findViewById(R.id.list_view), "AI电视")
        while (item != null && !item.isFocusable) item = item.parent as? View
        assertTrue("the bar's AI电视 item", item?.requestFocus() == true)
        host.settle(6000)
        assertTrue("AI page is ${main.currentFragment}", main.currentFragment is AiPanelFragment2)

        // the floor that plays AI News: its home button
        val floor = findView(main.window.decorView) {
            it is AiPanelMediaPlayerContainer && findText(it, "AI News") != null
        }
        val home = floor?.findViewById<View>(R.id.normal_homepage_button)
        assertTrue("AI News's home button", home?.isShown == true && home.requestFocus())
        host.press("ENTER")
        val page = host.activity as AiMediaPageActivity
        host.waitWhile { !host.visibleTexts().contains("Market Watch") }
        val texts = host.visibleTexts()
        assertEquals("AI News", page.findViewById<TextView>(R.id.ai_media_page_name).text.toString())
        assertTrue("columns in $texts", texts.containsAll(listOf("Daily Briefing", "Markets")))
        assertTrue("programmes in $texts", texts.containsAll(listOf("Noon Headlines", "Market Watch")))
        assertTrue("no other media's programme in $texts", !texts.contains("Mountain Roads"))

        // the second column, Markets
        val columns = page.findViewById<ViewGroup>(R.id.ai_media_page_column_list)
        val markets = (0 until columns.childCount).map { columns.getChildAt(it) }
            .first { findText(it, "Markets") != null }
        assertTrue("Markets takes the focus", markets.requestFocus())
        host.press("ENTER")
        val column = host.activity as AiColumnPageActivity
        host.waitWhile { !host.visibleTexts().contains("Market Watch") }
        assertEquals("Markets", column.findViewById<TextView>(R.id.ai_column_page_name).text.toString())
        val listed = host.visibleTexts()
        assertTrue("the column's programme in $listed", listed.contains("Market Watch"))
        assertTrue("only the column's programmes in $listed", !listed.contains("Noon Headlines"))
    }

    private fun findText(v: View, text: String): View? = findView(v) { it is TextView && it.text?.toString() == text }

    private fun findView(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findView(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
