package com.renrofen.plugin.rank

import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The ranking page's preview (OPEN_BD_LIST): the first list's first item, Kitchen Stories, plays in
 * the page's small window from its play list (ranking/playList2: its three episodes), the first
 * episode first.
 */
@RunWith(RobolectricTestRunner::class)
class RankPreviewTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theFirstItemPlaysInThePreview() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_BD_LIST&rankIdList=rank_series,rank_docs")
        val page = host.activity as RankDetailActivity
        val root = page.window.decorView
        host.waitWhile { findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.isEmpty() }
        val player = findAll(root) { it is NewTVLauncherPlayerView && it.isPlaying }.firstOrNull() as NewTVLauncherPlayerView?
        assertTrue("a playing preview: ${host.visibleTexts()}", player != null)
        assertEquals("Noodles", player!!.programName)
    }
}
