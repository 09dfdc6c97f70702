package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 19 (OPEN_SPECIAL&id=special_shelf): its rows show each programme's
 * news title, source, date, time and description; OK on the first row (focused) opens its series' details.
 */
@RunWith(RobolectricTestRunner::class)
class NineteenTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rowsShowTheNews() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_shelf")
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("A new bridge for the river town", "Harbour Daily",
            "2026-12-14", "08:30", "The town that the series follows opens its bridge.")))
        host.press("ENTER")
        assertTrue("details reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
    }
}
