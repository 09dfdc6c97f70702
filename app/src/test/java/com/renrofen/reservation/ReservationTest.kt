package com.renrofen.reservation

import com.renrofen.host.AppHost
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The reservations (OPEN_REZ_COLLECTION): the tabs of the terminal config (REZ_COLLECT_PAGE_TABS) and the server's reservation list on the first tab (all).
 * RIGHT from the first item to the second (Blue Ocean, a PG), OK opens its details: for a programme, the full-screen player playing it.
 */
@RunWith(RobolectricTestRunner::class)
class ReservationTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsTheServersListAndOpensAnItem() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_REZ_COLLECTION")
        assertTrue("page reached, not ${host.activity}", host.activity is ReservationActivity)
        // the page fills in when its content has come from the stand-in server
        host.waitWhile { "Kitchen Stories" !in host.visibleTexts() }
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Kitchen Stories" in texts)

        host.press("DPAD_RIGHT")
        host.press("ENTER")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        host.waitWhile { !view.isPlaying }
        assertEquals("Blue Ocean", view.programName)
    }
}
