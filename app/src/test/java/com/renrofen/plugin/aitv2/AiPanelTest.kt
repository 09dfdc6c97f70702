package com.renrofen.plugin.aitv2

import android.app.ActivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.player.AiTVPlayerView
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R
import tv.pelbevex.icntvplayersdk.AspectRatioFrameLayout

/**
 * The AI panel (the nav item of page type "AI电视", last of the bar): the home's page factory opens
 * AiPanelFragment2, whose panel lists the stand-in's default subscriptions (the app's start inits
 * the subscription store) and plays the first one's top programme past the play check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiPanelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsItsChannelsAndPlaysOne() {
        // a device of 2 GB: the home hides the AI page on a memory-limited one (the host's default)
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 2048L shl 20 })
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        // the AI21 tab between takes the focus into its channel list (and keeps it there), so the
        // focus goes from the bar's 我的 straight to the AI电视 item, as a pointer would put it
        val main = host.activity as MainActivity
        var item: View? = findText(main.findViewById(R.id.list_view), "AI电视")
        while (item != null && !item.isFocusable) item = item.parent as? View
        assertTrue("the bar's AI电视 item", item?.requestFocus() == true)
        host.settle(6000)
        assertTrue("AI page is ${main.currentFragment}", main.currentFragment is AiPanelFragment2)
        assertEquals(
            listOf("AI News", "AI Travel"),
            AiSubscribeListUtil.subscribeListLiveData?.value?.map { it.mediaCode }
        )
        val player = ViewModelProviders.of(main).get(PlayerViewModel::class.java)
        assertEquals("media_news", player.currentMediaId.value)
        assertEquals("Noon Headlines", player.currentProgramme?.title)
        // its play check passed (no hint over the player) and the NewTV player put its video
        // layout into the panel's player
        assertTrue("hint ${player.hintText.value}", player.hintVisible.value == false)
        val panelPlayer = findView(main.window.decorView) { it is AiTVPlayerView }
        assertTrue("the player's video layout", panelPlayer != null && findView(panelPlayer) { it is AspectRatioFrameLayout } != null)
    }

    private fun findText(v: View, text: String): View? = findView(v) { it is TextView && it.text?.toString() == text }

    private fun findView(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findView(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
