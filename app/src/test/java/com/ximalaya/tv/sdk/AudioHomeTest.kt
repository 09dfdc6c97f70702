package com.ximalaya.tv.sdk

import com.renrofen.host.AppHost
import com.ximalaya.tv.sdk.ui.template.TemplateActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The audio home, reached from the home's Audio block by keys: TemplateActivity asks the SDK's client for its partner zone and shows the
 * zone's title and the cards of the stand-in server's albums.
 */
@RunWith(RobolectricTestRunner::class)
class AudioHomeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theAudioHomeShowsTheServersAlbums() {
        host.startApp()
        host.launchPastConsent()
        // the home's Audio block (the stand-in's b_home_audio: OPEN_NAV with the audio home's intent URI)
        repeat(3) { host.press("DPAD_DOWN") }
        host.press("ENTER")
        host.waitWhile { host.activity !is TemplateActivity }
        assertTrue("audio home reached, not ${host.activity}", host.activity is TemplateActivity)
        var texts = host.visibleTexts()
        var waited = 0
        while (!texts.contains("Rain at Night") && waited < 20) {
            host.settle(1000)
            texts = host.visibleTexts()
            waited++
        }
        assertTrue("zone title missing in $texts", texts.contains("Audio Zone"))
        assertTrue("albums missing in $texts", texts.contains("Rain at Night") && texts.contains("Bedtime Stories"))
    }
}
