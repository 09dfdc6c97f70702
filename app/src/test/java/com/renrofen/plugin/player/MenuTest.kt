package com.renrofen.plugin.player

import android.widget.FrameLayout
import com.renrofen.cboxtv.R
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.menu.MenuGroup
import com.renrofen.plugin.player.menu.MenuPopupWindow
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
 * In the full-screen player of a series (PS), the menu key shows the episode menu at the episode
 * that plays; down and OK choose the next episode, which plays, and the menu closes.
 */
@RunWith(RobolectricTestRunner::class)
class MenuTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theMenuKeyShowsTheEpisodesAndAChosenOnePlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_VIDEO&id=ps_kitchen&type=PS")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        assertEquals("Noodles", view.programName)
        host.settle(1000)
        assertTrue(view.isPlaying)
        host.press("MENU")
        host.settle(500)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("menu shown, not $popup", popup is MenuPopupWindow && popup.isShowing)
        val group = popup.contentView.findViewById<FrameLayout>(R.id.menu_root_view)
            .getChildAt(0) as MenuGroup
        assertEquals("Noodles", group.currentNode?.title)
        host.press("DPAD_DOWN")
        assertEquals("Dumplings", group.currentNode?.title)
        host.press("ENTER")
        host.settle(2000)
        assertEquals(1, view.defaultConfig.playIndex)
        assertEquals("Dumplings", view.programName)
        assertTrue(view.isPlaying)
        assertFalse(popup.isShowing)
    }
}
