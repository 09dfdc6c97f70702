package com.renrofen.aitv2.otherpage

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.otherpage.fullscreen.FullScreenPlayerActivity
import com.renrofen.aitv2.player.AiTVPlayerView
import com.renrofen.aitv2.player.viewmodel.PlayerType
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findText
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.aitv2.openAiNewsMediaPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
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
        val page = host.openAiNewsMediaPage()

        // the programme Market Watch on the media page: from the first column down to the tab
        // 最新, down to the programmes, right to the second
        val programmes = page.findViewById<ViewGroup>(R.id.ai_media_page_program_list)
        val programme = (0 until programmes.childCount).map { programmes.getChildAt(it) }
            .firstOrNull { findText(it, "Market Watch") != null }
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT").forEach { host.press(it) }
        assertTrue("Market Watch has the focus", programme?.isFocused == true)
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
}
