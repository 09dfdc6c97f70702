package com.renrofen.user.v2

import com.renrofen.host.AppHost
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

/**
 * A movie-ticket film opened with a ticket (txps_cinema, logged in): after 使用观影券 the details
 * page confirms the user's right to it (rights/pointConfirm: in force for 48 hours) and shows
 * "您可以免费观看此片，观看有效期至…"; OK on "播放", then focused, plays the film full screen.
 */
@RunWith(RobolectricTestRunner::class)
class TicketPlayTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theFilmOpenedWithATicketPlays() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_cinema&type=TX-PS")
        host.waitWhile { "用券" !in host.visibleTexts() }
        host.press("ENTER")
        host.waitWhile { host.activity !is TicketSumActivity }
        host.press("ENTER")
        host.waitWhile { host.activity !is TencentActivity || host.visibleTexts().none { it.startsWith("您可以免费观看此片") } }
        val tip = host.visibleTexts().firstOrNull { it.startsWith("您可以免费观看此片") }
        assertTrue("$tip", tip!!.startsWith("您可以免费观看此片，观看有效期至${LocalDate.now().plusDays(2)}"))

        host.press("ENTER")
        host.waitWhile { host.activity !is NewTvPlayerV2Activity }
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        host.waitWhile { !view.isPlaying }
        assertTrue(view.isPlaying)
        assertEquals("Night Cinema", view.programName)
    }
}
