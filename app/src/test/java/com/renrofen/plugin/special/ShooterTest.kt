package com.renrofen.plugin.special

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.NewTvRecycleView
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.special.fragment.ShooterFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A special topic of the Shooter template (OPEN_SPECIAL&id=special_goals): ShooterFragment lists
 * the programmes of the page's first block beside its player, which plays the first; RIGHT, DOWN
 * to the second, OK plays it in the window; LEFT to the window, OK plays it full screen, BACK puts it back.
 */
@RunWith(RobolectricTestRunner::class)
class ShooterTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rendersShooterTemplate() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SPECIAL&id=special_goals")
        val activity = host.activity
        assertTrue("special page reached, not $activity", activity is SpecialActivity)
        val fragment = (activity as SpecialActivity).contentFragment
        assertTrue("the Shooter template's fragment, not $fragment", fragment is ShooterFragment)
        val list = findList(fragment!!.view!!)
        assertEquals(3, list?.adapter?.itemCount)
        assertTrue("poster ${list!!.getChildAt(0).width}x${list.getChildAt(0).height}", list.getChildAt(0).width > 0)
        val root = activity.window.decorView
        fun player() = findAll(root) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?
        host.waitWhile { player()?.isPlaying != true }
        assertEquals("Under the Stars", player()!!.programName)
        listOf("DPAD_RIGHT", "DPAD_DOWN", "ENTER").forEach { host.press(it) }
        host.waitWhile { player()?.programName != "Blue Ocean" }
        assertTrue(player()!!.isPlaying && player()!!.programName == "Blue Ocean")
        host.press("DPAD_LEFT")
        host.press("ENTER")
        assertTrue("not full screen: ${player()?.parent}", player()!!.isFullScreen && (player()!!.parent as View).id == android.R.id.content)
        host.press("BACK")
        assertTrue("still full screen: ${player()?.parent}", !player()!!.isFullScreen && (player()!!.parent as View).id != android.R.id.content && host.activity === activity)
    }

    private fun findList(v: View): NewTvRecycleView? {
        if (v is NewTvRecycleView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findList(v.getChildAt(i))?.let { return it }
        return null
    }
}
