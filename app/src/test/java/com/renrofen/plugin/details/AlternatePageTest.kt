package com.renrofen.plugin.details

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A carousel's page (OPEN_DETAILS of an LB, AlternateActivity): its title and the programmes of its
 * carousel (alternatelist), in their order; OK on its focused 播放 opens the player.
 */
@RunWith(RobolectricTestRunner::class)
class AlternatePageTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun listsTheCarouselsProgrammesAndPlays() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=lb_movies&type=LB")
        assertTrue("carousel page reached, not ${host.activity}", host.activity is AlternateActivity)
        host.waitWhile { "City Lights" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Movie Carousel" in texts && "暂无节目" !in texts)
        assertEquals(listOf("Under the Stars", "Blue Ocean", "City Lights"), texts.filter { it in listOf("Under the Stars", "Blue Ocean", "City Lights") })
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
    }
}
