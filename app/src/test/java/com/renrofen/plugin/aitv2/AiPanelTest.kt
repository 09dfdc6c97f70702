package com.renrofen.plugin.aitv2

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
import org.robolectric.annotation.Config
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
        val main = host.openAiPanel()
        assertEquals(
            listOf("AI News", "AI Travel", "推荐", "本地"),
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
}
