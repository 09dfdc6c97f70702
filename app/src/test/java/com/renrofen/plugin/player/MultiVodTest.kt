package com.renrofen.plugin.player

import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.RaceSubContent
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.race.MultiVodPresenter
import com.renrofen.plugin.player.player.tencent.CpPlayTask
import com.renrofen.plugin.player.player.tencent.ProgramTask
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A multi-vod race programme plays through its tasks in the full-screen player: its Tencent
 * programme (TX-PG) through a ProgramTask, then its CP programme (TX-CP) through a CpPlayTask.
 * No route of the code opens a race programme in this player yet, so the test hands one to the
 * player's MultiVodPresenter once the player runs.
 */
@RunWith(RobolectricTestRunner::class)
class MultiVodTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    private fun sub(id: String, type: String, title: String) = RaceSubContent().apply {
        contentId = id
        contentUUID = id
        seriesContentUUID = "txps_harbour"
        contentType = type
        this.title = title
        vipFlag = "0"
        duration = "1800"
    }

    @Test
    fun aRaceProgrammePlaysThroughItsTasks() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_stars&type=PG")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        val view = NewTVLauncherPlayerViewManager.getInstance().newTVLauncherPlayerView
        val race = RaceContent().apply {
            title = "Harbour Cup"
            vipFlag = "0"
            subData = mutableListOf(sub("race_pg", "TX-PG", "Harbour heats"),
                    sub("race_cp", "TX-CP", "Harbour final"))
        }
        val presenter = MultiVodPresenter(view)
        presenter.playRace(race, 0, 0, null)
        host.settle()
        assertTrue("program task, not ${view.playTask}", view.playTask is ProgramTask)
        assertTrue(view.isPlaying)
        assertEquals("Harbour heats", view.programName)

        presenter.playNext()
        host.settle()
        assertTrue("cp task, not ${view.playTask}", view.playTask is CpPlayTask)
        assertTrue(view.isPlaying)
        assertEquals("Harbour final", view.programName)
    }
}
