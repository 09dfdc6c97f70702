package com.renrofen.plugin.details

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.user.v2.MemberCenterActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * On a device of 2 GB a Tencent members' series that the user has not bought (txps_secret, no free
 * part) plays its first episode in the head's small window and stops at its try-see end; LEFT twice
 * from the first focus ("开通VIP", then "全屏") reaches the small window, and OK on it opens the pay
 * page, the member centre.
 */
@RunWith(RobolectricTestRunner::class)
class WindowTrySeeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun playerIn(v: View) = findAll(v) { it is NewTVLauncherPlayerView }.firstOrNull() as NewTVLauncherPlayerView?

    @Test
    fun okOnTheWindowAfterTheTrySeeOpensThePayPage() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_secret&type=TX-PS")
        val page = host.activity
        assertTrue("page reached, not $page", page is TencentActivity)
        val container = page!!.findViewById<ViewGroup>(R.id.video_container)
        host.waitWhile { playerIn(container)?.isTrySeeEnd != true }
        assertTrue("the window's try-see ended", playerIn(container)!!.isTrySeeEnd)
        host.press("DPAD_LEFT")
        host.press("DPAD_LEFT")
        val window = page.window.decorView.findFocus()
        assertTrue("the window focused, not $window", window is com.renrofen.VideoPlayerView && window.parent === container)
        host.press("ENTER")
        host.waitWhile { host.activity !is MemberCenterActivity }
        assertTrue("pay page reached, not ${host.activity}", host.activity is MemberCenterActivity)
    }
}
