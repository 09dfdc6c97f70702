package com.renrofen.aitv2.otherpage

import android.app.ActivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.otherpage.fullscreen.FullScreenPlayerActivity
import com.renrofen.aitv2.otherpage.media.AiMediaPageActivity
import com.renrofen.aitv2.panel.view.AiPanelMediaPlayerContainer
import com.renrofen.aitv2.player.AiTVPlayerView
import com.renrofen.aitv2.player.viewmodel.PlayerType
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
 * A programme on an AI media's page (reached from the panel's media home button) opens the
 * full-screen player, which plays it past the play check (free at the stand-in).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiFullScreenTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun playsAProgrammeOfAMediaPage() {
        // a device of 2 GB, as in AiPanelTest: the home hides the AI page on a memory-limited one
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 2048L shl 20 })
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        val main = host.activity as MainActivity
        var item: View? = findText(main.findViewById(R.id.list_view), "AI电视")
        while (item != null && !item.isFocusable) item = item.parent as? View
        assertTrue("the bar's AI电视 item", item?.requestFocus() == true)
        host.settle(6000)
        assertTrue("AI page is ${main.currentFragment}", main.currentFragment is AiPanelFragment2)

        val floor = findView(main.window.decorView) {
            it is AiPanelMediaPlayerContainer && findText(it, "AI News") != null
        }
        val home = floor?.findViewById<View>(R.id.normal_homepage_button)
        assertTrue("AI News's home button", home?.isShown == true && home.requestFocus())
        host.press("ENTER")
        val page = host.activity as AiMediaPageActivity
        host.waitWhile { !host.visibleTexts().contains("Market Watch") }

        // the programme Market Watch on the media page
        val programmes = page.findViewById<ViewGroup>(R.id.ai_media_page_program_list)
        val programme = (0 until programmes.childCount).map { programmes.getChildAt(it) }
            .firstOrNull { findText(it, "Market Watch") != null }
        assertTrue("Market Watch takes the focus", programme?.requestFocus() == true)
        host.press("ENTER")
        val full = host.activity as FullScreenPlayerActivity
        val player = ViewModelProviders.of(full).get(PlayerViewModel::class.java)
        val view = full.findViewById<AiTVPlayerView>(R.id.player_view)
        // the play check runs on the stand-in: until its answer shows a hint or puts the video in
        host.waitWhile { player.hintVisible.value != true && findView(view) { it is AspectRatioFrameLayout } == null }
        assertEquals(PlayerType.DETAIL, player.playerType.value)
        assertEquals("Market Watch", player.currentProgramme?.title)
        // its play check passed (no hint over the player) and the NewTV player put its video
        // layout into the full-screen player
        assertTrue("hint ${player.hintText.value}", player.hintVisible.value == false)
        assertTrue("the player's video layout", findView(view) { it is AspectRatioFrameLayout } != null)
    }

    private fun findText(v: View, text: String): View? = findView(v) { it is TextView && it.text?.toString() == text }

    private fun findView(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findView(v.getChildAt(i), match)?.let { return it }
        return null
    }
}
