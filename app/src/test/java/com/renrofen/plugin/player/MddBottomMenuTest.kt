package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.bottommenu.MddBottomMenuPopup
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * While a Maiduidui series (MDD-PS) plays, the menu key shows its own bottom menu (episodes,
 * definition, speed) rather than the series menu.
 */
@RunWith(RobolectricTestRunner::class)
class MddBottomMenuTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theMenuKeyShowsTheMaiduiduiBottomMenu() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=mdd_garden&type=MDD-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        repeat(10) { if (!view.isPlaying) host.settle(1000) }
        assertTrue(view.isPlaying)
        host.press("MENU")
        host.settle(500)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("bottom menu shown, not $popup", popup is MddBottomMenuPopup && popup.isShowing)
    }
}
