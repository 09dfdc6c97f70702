package com.ximalaya.tv.sdk

import android.content.Intent
import com.renrofen.host.AppHost
import com.ximalaya.tv.sdk.ui.template.TemplateActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The audio home: TemplateActivity asks the SDK's client for its partner zone and shows the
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
        repeat(3) { host.settle(3000) }
        val app = RuntimeEnvironment.getApplication()
        // no jump of the host opens the audio home: it is started as the SDK's entry starts it
        app.startActivity(Intent(app, TemplateActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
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
