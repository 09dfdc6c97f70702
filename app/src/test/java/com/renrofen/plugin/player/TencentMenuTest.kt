package com.renrofen.plugin.player

import android.view.View
import com.renrofen.cboxtv.R
import com.renrofen.host.AppHost
import com.renrofen.libs.widget.LeanHorizontalGridView
import com.renrofen.plugin.player.player.tencent.TencentBottomMenuPopupWindow
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * While a Tencent series (TX-PS) plays, the menu key opens the Tencent player's bottom menu
 * (TencentBottomMenuPopupWindow: its episodes, definitions and more); choosing the second episode
 * in it plays that episode, and the menu closes.
 */
@RunWith(RobolectricTestRunner::class)
class TencentMenuTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theMenuKeyOpensTheTencentBottomMenuAndAChosenEpisodePlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=txps_harbour&type=TX-PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        repeat(10) { if (!view.isPlaying) host.settle(1000) }
        assertTrue(view.isPlaying)
        host.press("MENU")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("Tencent menu shown, not $popup", popup is TencentBottomMenuPopupWindow && popup.isShowing)
        assertEquals(0, view.defaultConfig.playIndex)
        val episodes = popup.contentView.findViewById<LeanHorizontalGridView>(R.id.recycler_view)
        // the popup's window is never laid out here: lay out its episode row as the view root would
        episodes.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        episodes.layout(0, 0, 1920, 300)
        episodes.layoutManager!!.findViewByPosition(1)!!.findViewById<View>(R.id.focus_container).performClick()
        host.settle(2000)
        assertEquals(1, view.defaultConfig.playIndex)
        assertTrue(view.isPlaying)
        assertFalse(popup.isShowing)
    }
}
