package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.TvPlayer
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.SevenFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 7 (OPEN_SPECIAL&id=special_tides): SevenFragment's list of posters
 * (pg_ocean, pg_stars) beside its player, which plays the first one; DPAD_RIGHT to the second
 * poster, ENTER plays it, "Under the Stars".
 */
@RunWith(RobolectricTestRunner::class)
class SevenTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun enterPlaysTheChosenPoster() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_tides")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 7's fragment, not $fragment", fragment is SevenFragment)
        val player = findPlayer(fragment!!.view!!)!!
        assertEquals("Blue Ocean", player.programName)
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        assertEquals("Under the Stars", player.programName)
        assertTrue(player.isPlaying)
    }

    private fun findPlayer(v: View): TvPlayer? {
        if (v is TvPlayer) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findPlayer(v.getChildAt(i))?.let { return it }
        return null
    }
}
