package com.renrofen.plugin.special

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 33 with two floors (OPEN_SPECIAL&id=special_clips): the left list
 * shows the floors' titles, the topic picked there shows its short videos in the middle and right
 * lists and plays its first in the window, and a short video's "观看正片" opens its programme.
 */
@RunWith(RobolectricTestRunner::class)
class ThirtyThreeTopicsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theLeftListPicksATopic() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_clips")
        host.settle(3000)
        val texts = host.visibleTexts()
        assertTrue("the topics and the first one's short videos, on $texts",
            texts.containsAll(listOf("Coast", "Harbour", "Waves at Dawn", "Gulls")))
        host.press("DPAD_LEFT")
        host.press("DPAD_LEFT")
        host.press("DPAD_DOWN")
        val harbour = host.visibleTexts()
        assertTrue("Harbour's short video, on $harbour", "Boats at Night" in harbour)
        assertTrue("Coast's are gone, on $harbour", "Waves at Dawn" !in harbour)
        val player = findView(host.activity!!.window.decorView) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView
        assertTrue("the window plays", player.isPlaying)
        assertEquals("Boats at Night", player.programName)
        // right to the middle list, right to the right list's row ("全屏"), right to "观看正片"
        host.press("DPAD_RIGHT")
        host.press("DPAD_RIGHT")
        val buttons = host.visibleTexts()
        assertTrue(buttons.toString(), buttons.containsAll(listOf("全屏", "观看正片")))
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
        assertTrue(host.visibleTexts().toString(), "The River Town" in host.visibleTexts())
    }
}
