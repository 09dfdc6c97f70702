package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.aitv2.findText
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The CCTV zone (OPEN_CCTVZONE_CHANNEL): the user's channel programmes and the recommended ones from
 * the server; DOWN to the second programme and OK asks for its latest content, which plays full screen.
 */
@RunWith(RobolectricTestRunner::class)
class CctvZoneTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun cctvZoneShowsTheServersProgrammesAndPlaysTheChosenOne() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CCTVZONE_CHANNEL")
        host.settle(3000)
        val zone = host.activity
        assertTrue("CCTV zone reached, not $zone", zone is CCTVSpecialActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("CCTV-1 Evening News", "CCTV-9 Documentary Hour", "CCTV-10 Science Today")))
        assertFalse(texts.toString(), "暂无节目" in texts)

        // the focus opens on the first programme; DOWN takes it to the second
        val root = zone!!.window.decorView
        host.press("DPAD_DOWN")
        val focused = root.findFocus()
        assertTrue("focus on $focused", focused != null && findText(focused, "CCTV-9 Documentary Hour") != null)
        host.press("ENTER")
        host.waitWhile { host.activity !is NewTvPlayerV2Activity }
        val playerPage = host.activity!!
        fun player() = findAll(playerPage.window.decorView) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?
        host.waitWhile { player()?.isPlaying != true }
        // CCTV-9's latest content is Blue Ocean
        assertEquals("Blue Ocean", player()!!.programName)
    }
}
