package com.renrofen.cms.history_broadcast

import com.renrofen.host.AppHost
import com.renrofen.host.playAndPauseLoggedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A series a logged-in user plays (ps_river, paused) goes to the launcher: the player's
 * cn.ott.history.add.tolauncher and, once the user centre took the record, the launcher manager's
 * com.tv.history.add, each carrying the played series, its episode and position.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherHistoryTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPlayedSeriesIsSentToTheLauncher() {
        host.playAndPauseLoggedIn()
        host.waitWhile { host.sent("com.tv.history.add").lastOrNull() == null }
        val player = host.sent("cn.ott.history.add.tolauncher").lastOrNull()
        assertNotNull("the player's broadcast", player)
        assertEquals("ps_river", player!!.getStringExtra("contentId"))
        assertEquals("The River Town", player.getStringExtra("title"))
        assertTrue(player.getStringExtra("progress")!!, player.getStringExtra("progress")!!.substringBefore("/").toInt() > 0)
        val launcher = host.sent("com.tv.history.add").lastOrNull()
        assertNotNull("the launcher manager's broadcast", launcher)
        assertEquals("ps_river", launcher!!.getStringExtra("videoId"))
        assertEquals("The River Town", launcher.getStringExtra("videoName"))
        assertEquals("ps_river_e01", launcher.getStringExtra("episodeId"))
        assertEquals("The River Town 1", launcher.getStringExtra("episodeName"))
        assertTrue("position ${launcher.getIntExtra("currentPosition", 0)}", launcher.getIntExtra("currentPosition", 0) > 0)
    }
}
