package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.tencent.TencentBottomMenuPopupWindow
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * While a Tencent series (TX-PS) plays, the menu key opens the Tencent player's bottom menu
 * (TencentBottomMenuPopupWindow: its episodes, definitions and more).
 */
@RunWith(RobolectricTestRunner::class)
class TencentMenuTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theMenuKeyOpensTheTencentBottomMenu() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_harbour&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        repeat(10) { if (!view.isPlaying) host.settle(1000) }
        assertTrue(view.isPlaying)
        host.press("MENU")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("Tencent menu shown, not $popup", popup is TencentBottomMenuPopupWindow && popup.isShowing)
    }
}
