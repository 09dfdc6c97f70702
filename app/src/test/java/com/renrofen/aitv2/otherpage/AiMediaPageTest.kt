package com.renrofen.aitv2.otherpage

import android.view.ViewGroup
import android.widget.TextView
import com.renrofen.aitv2.R
import com.renrofen.aitv2.otherpage.column.AiColumnPageActivity
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findText
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.aitv2.openAiNewsMediaPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        val page = host.openAiNewsMediaPage()
        val texts = host.visibleTexts()
        assertEquals("AI News", page.findViewById<TextView>(R.id.ai_media_page_name).text.toString())
        assertTrue("columns in $texts", texts.containsAll(listOf("Daily Briefing", "Markets")))
        assertTrue("programmes in $texts", texts.containsAll(listOf("Noon Headlines", "Market Watch")))
        assertTrue("no other media's programme in $texts", !texts.contains("Mountain Roads"))

        // the second column, Markets: right from the first
        val columns = page.findViewById<ViewGroup>(R.id.ai_media_page_column_list)
        val markets = (0 until columns.childCount).map { columns.getChildAt(it) }
            .first { findText(it, "Markets") != null }
        host.press("DPAD_RIGHT")
        assertTrue("Markets has the focus", markets.isFocused)
        host.press("ENTER")
        val column = host.activity as AiColumnPageActivity
        host.waitWhile { !host.visibleTexts().contains("Market Watch") }
        assertEquals("Markets", column.findViewById<TextView>(R.id.ai_column_page_name).text.toString())
        val listed = host.visibleTexts()
        assertTrue("the column's programme in $listed", listed.contains("Market Watch"))
        assertTrue("only the column's programmes in $listed", !listed.contains("Noon Headlines"))
    }
}
