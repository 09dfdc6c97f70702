package com.renrofen.aitv2.player

import android.app.ActivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.AiPanelFragment2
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
import tv.pelbevex.icntvplayersdk.AspectRatioFrameLayout

/**
 * The AI panel's play check: the user goes down into the panel's subscriptions, right to the
 * stand-in's "AI Travel" and OK; its top programme is paid and not bought, so the check
 * (orders/check) refuses it: the player shows the code's hint for a refused check and makes no
 * player for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiPlayCheckTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun refusesAPaidProgramme() {
        // a device of 2 GB: the home hides the AI page on a memory-limited one (the host's default)
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 2048L shl 20 })
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        // as AiPanelTest: the focus goes from the bar's 我的 to the AI电视 item
        val main = host.activity as MainActivity
        var item: View? = findText(main.findViewById(tv.newtv.plugin.mainpage.R.id.list_view), "AI电视")
        while (item != null && !item.isFocusable) item = item.parent as? View
        assertTrue("the bar's AI电视 item", item?.requestFocus() == true)
        host.settle(6000)
        assertTrue("AI page is ${main.currentFragment}", main.currentFragment is AiPanelFragment2)
        val player = ViewModelProviders.of(main).get(PlayerViewModel::class.java)
        assertEquals("Noon Headlines", player.currentProgramme?.title)
        val panelPlayer = findView(main.window.decorView) { it is AiTVPlayerView }!!
        val layoutsBefore = findAll(panelPlayer) { it is AspectRatioFrameLayout }
        assertTrue("the free programme's video layout", layoutsBefore.isNotEmpty())

        host.press("DPAD_DOWN")
        host.press("DPAD_RIGHT")
        host.press("ENTER")
        host.settle(3000)

        assertEquals("media_travel", player.currentMediaId.value)
        assertEquals("Mountain Roads", player.currentProgramme?.title)
        // refused: the hint over the player says so ...
        val refused = RuntimeEnvironment.getApplication().getString(R.string.ai_tv_player_error)
        assertTrue("hint ${player.hintText.value}", player.hintVisible.value == true && player.hintText.value == refused)
        assertTrue("shown: ${host.visibleTexts()}", host.visibleTexts().contains(refused))
        // ... and no NewTV player put a video layout for it into the panel's player
        val made = findAll(panelPlayer) { it is AspectRatioFrameLayout }.filter { it !in layoutsBefore }
        assertTrue("video layouts made after the refusal: $made", made.isEmpty())
    }

    private fun findText(v: View, text: String): View? = findView(v) { it is TextView && it.text?.toString() == text }

    private fun findView(v: View, match: (View) -> Boolean): View? = findAll(v, match).firstOrNull()

    private fun findAll(v: View, match: (View) -> Boolean): List<View> {
        val found = mutableListOf<View>()
        if (match(v)) found += v
        if (v is ViewGroup) for (i in 0 until v.childCount) found += findAll(v.getChildAt(i), match)
        return found
    }
}
