package com.renrofen.plugin.player.screening

import android.view.View
import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.screening.http.HttpUtil
import tv.newtv.screening.http.ScreenHttpServer

/**
 * Casting: the start starts the casting service (the host creates it as Android does), whose HTTP server on the loopback takes a
 * phone's requests (connect, then play a live stream's address); the TV opens
 * ScreeningPlayActivity, which plays the stream.
 */
@RunWith(RobolectricTestRunner::class)
class CastingTest {

    private val host = AppHost(out = {})
    @After
    fun stop() = host.stop()

    @Test
    fun aCastRequestPlaysOnTheTv() {
        host.startApp()
        host.launchPastConsent()
        val command = "http://127.0.0.1:${ScreenHttpServer.getPort()}/postCommand"
        var answer: String? = null
        for (i in 0 until 50) {
            answer = HttpUtil.post(command, """{"action":"tv.newtv.screening.action.video.connect"}""")
            if (answer != null) break
            Thread.sleep(100)
        }
        assertEquals("200", answer)
        val stream = "http://127.0.0.1:${host.server.getPort()}/live/cast.m3u8"
        assertEquals("200", HttpUtil.post(command, """{"action":"tv.newtv.screening.action.play","type":"liveParam",
            "uuid":"$stream","safetyType":0,"startingTime":0}"""))
        host.settle()
        // the page sets its player up 2 s after it opens
        host.settle(1000)

        assertTrue("casting player reached, not ${host.activity}", host.activity is ScreeningPlayActivity)
        val player = findPlayer(host.activity!!.window.decorView)
        assertTrue("a playing player view", player != null && player.isPlaying)
    }

    private fun findPlayer(v: View): NewTVLauncherPlayerView? {
        if (v is NewTVLauncherPlayerView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findPlayer(v.getChildAt(i))?.let { return it }
        return null
    }
}
