package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.LivePlayView
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.fragment.ThirtyThreeFragment
import com.renrofen.plugin.special.views.SpecialThirtyThreeLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of template 33 (OPEN_SPECIAL&id=special_shorts): ThirtyThreeFragment shows the
 * short-video layout, whose one floor loads its block's short videos (the server's list "reels")
 * into the middle and right lists; its window plays them through the player the start registered
 * (LivePlayView): the first, then the one chosen in the middle list; OK on "全屏" puts the player
 * over the page and BACK puts it back in the window.
 */
@RunWith(RobolectricTestRunner::class)
class ThirtyThreeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun template33PlaysItsShortVideos() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_shorts")
        host.settle(3000)
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("template 33's fragment, not $fragment", fragment is ThirtyThreeFragment)
        val layout = find(fragment!!.view!!)
        assertNotNull("the short-video layout", layout)
        val right = layout!!.findViewWithTag<RecyclerView>("right_list")
        assertEquals(2, right.adapter?.itemCount)
        host.waitWhile { findAll(layout) { it is NewTVLauncherPlayerView }.isEmpty() }
        val player = findAll(layout) { it is NewTVLauncherPlayerView }[0] as NewTVLauncherPlayerView
        assertTrue("player in ${player.parent}", player.parent is LivePlayView)
        assertTrue(player.isPlaying)
        assertEquals("Waves at Dawn", player.programName)

        // left to the middle list, down to Gulls, OK plays it; right to its row's "全屏", OK
        host.press("DPAD_LEFT")
        host.press("DPAD_DOWN")
        host.press("ENTER")
        assertTrue(player.isPlaying)
        assertEquals("Gulls", player.programName)
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertTrue("the player is not over the page: ${player.parent}", player.parent === content && player.isFullScreen)
        assertEquals("Gulls", player.programName)
        host.press("BACK")
        assertTrue("the player is not back in its window: ${player.parent}", player.parent is LivePlayView && !player.isFullScreen)
        assertTrue(player.isPlaying)
        assertTrue(host.activity === activity)
    }

    private fun find(v: View): SpecialThirtyThreeLayout? {
        if (v is SpecialThirtyThreeLayout) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
}
