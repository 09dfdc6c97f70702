package com.renrofen.plugin.player

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/**
 * The watched time the player sends to the points service (watchPush/add) is a duration: a
 * logged-in user who plays a programme for seconds has not done the server's "Watch 30 minutes"
 * task, so its 20 points are not granted (the clock time it sent counted as more than 30 minutes).
 */
@RunWith(RobolectricTestRunner::class)
class WatchDurationTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    /** the user's usable points, as the points service answers them */
    private fun usablePoints(): Int {
        val c = URL("http://127.0.0.1:${host.server.port}/userIntegral/get?channel=x")
            .openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        val body = c.inputStream.bufferedReader().readText()
        return Regex("\"integralUsable\":(\\d+)").find(body)!!.groupValues[1].toInt()
    }

    @Test
    fun aShortWatchDoesNotCompleteTheWatchTask() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=pg_stars&type=PG")
        assertTrue("player reached, not ${host.activity}", host.activity is NewTvPlayerV2Activity)
        host.settle(8000)
        host.press("BACK")
        host.settle(2000)
        // the watch task's 20 points not granted (the daily login's 5 may be)
        val points = usablePoints()
        assertTrue("points $points", points < 20)
    }
}
