package com.renrofen.plugin.player

import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.fast.FastChannelPlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A fast channel's e-commerce item shows the fast page's e-commerce tip over the full-screen
 * picture (FastTipControl, from the terminal config's FAST_PLAYER_PROMOTION) once it plays.
 */
@RunWith(RobolectricTestRunner::class)
class FastTipTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anECommerceItemShowsItsTip() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_FAST_LIST&id=fast_shop&type=LK")
        host.settle()
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val request = view.request
        assertTrue("fast channel request, not $request", request is FastChannelPlayer)
        assertEquals("电商", (request as FastChannelPlayer).currentItem?.itemType)
        assertTrue(view.isPlaying)
        assertTrue("the tip shows", view.fastTipControl?.isShowing == true)
        val tip = view.findViewById<TextView>(com.renrofen.cboxtv.R.id.tv_promotion_hint)
        assertEquals("Shop this look: press OK", tip?.text?.toString())
    }
}
