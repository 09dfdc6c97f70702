package com.renrofen.aitv2.player

import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.R
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.aitv2.findView
import com.renrofen.plugin.aitv2.openAiPanel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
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
        val main = host.openAiPanel()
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
}
