package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.TvPlayer
import com.renrofen.host.AppHost
import com.renrofen.plugin.special.fragment.SixFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 6 (OPEN_SPECIAL&id=special_lights): SixFragment's list of posters
 * (pg_city, pg_stars, pg_ocean) beside its player, which plays the first one; DPAD_DOWN to the second
 * poster, ENTER plays it, "Under the Stars".
 */
@RunWith(RobolectricTestRunner::class)
class SixTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun enterPlaysTheChosenPoster() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_lights")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 6's fragment, not $fragment", fragment is SixFragment)
        val player = findPlayer(fragment!!.view!!)!!
        assertEquals("City Lights", player.programName)
        host.press("DPAD_DOWN")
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
