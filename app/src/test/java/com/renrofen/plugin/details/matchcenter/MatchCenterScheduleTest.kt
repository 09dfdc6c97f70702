package com.renrofen.plugin.details.matchcenter

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The match centre's schedule tabs (page_match), on a TV's landscape screen: the first tab's
 * matches from the stand-in's schedule, with the one-click reservation its switch asks for;
 * DOWN to the next tab (a tab's focus is its OK) and ENTER show that tab's matches instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class MatchCenterScheduleTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun scheduleTabsShowTheirCategorysMatches() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_COMPETITION_CENTER&id=page_match")
        assertTrue("match centre reached, not ${host.activity}", host.activity is MatchCenterActivity)
        var texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Match centre", "Football", "Basketball",
            "River FC", "Harbour United", "Hill Rovers", "Lake City", "进行中", "未开始", "一键预约全部")))
        assertTrue(texts.toString(), "Basketball cup final" !in texts)
        host.press("DPAD_DOWN")
        host.press("ENTER")
        texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Basketball cup final", "Cup final", "未开始")))
        assertTrue(texts.toString(), listOf("River FC", "Hill Rovers", "一键预约全部").none { it in texts })
    }
}
