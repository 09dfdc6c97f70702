package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The schedule (OPEN_SCHEDULE): the stand-in server's sports categories, and the matches of the
 * first one with their state (live, not started).
 */
@RunWith(RobolectricTestRunner::class)
class RaceScheduleTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheCategoriesAndTheFirstOnesMatches() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SCHEDULE")
        assertTrue("schedule reached, not ${host.activity}", host.activity is RaceScheduleActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Football", "Basketball", "Hill Rovers", "Lake City", "进行中", "未开始")))
        assertTrue(texts.toString(), "Basketball cup final" !in texts)
    }
}
