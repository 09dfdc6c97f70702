package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.fragment.RaceFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A race special topic (OPEN_SPECIAL&id=special_race, template "race"): RaceFragment asks for the
 * page's looking-back schedule and lists its races under the schedule's title; OK on the focused
 * race plays it in the page's small window, which plays the race of the time by itself.
 */
@RunWith(RobolectricTestRunner::class)
class RaceTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun listsTheRaces() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_race")
        host.settle(2000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("the race fragment, not $fragment", fragment is RaceFragment)
        val list = findList(fragment!!.view!!)
        assertEquals(2, list?.adapter?.itemCount)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.contains("Race Review"))
        assertTrue(texts.toString(), texts.contains("Heat one"))
        // the window plays the race of the time (the first) by itself
        val view = fragment.view!!
        host.waitWhile { (findView(view) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView?)?.isPlaying != true }
        val player = findView(view) { it is NewTVLauncherPlayerView } as NewTVLauncherPlayerView?
        assertTrue("the race plays", player?.isPlaying == true)
        assertEquals("Heat one", player!!.programName)
        host.press("ENTER")
        assertTrue("the race plays", player.isPlaying)
        assertEquals("Heat one", player.programName)
    }

    private fun findList(v: View): NewTvRecycleView? {
        if (v is NewTvRecycleView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
