package com.renrofen.plugin.details.screen

import android.os.Bundle
import com.renrofen.JumpScreen
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A jump to another app (jumpLink, link, packageName) checks the package; an app that is not
 * installed is offered for download in the screen popup.
 */
@RunWith(RobolectricTestRunner::class)
class PackageCheckTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anAbsentAppIsOfferedForDownload() {
        host.startApp()
        host.launchPastConsent()
        JumpScreen.jump(Bundle().apply {
            putString("jumpLink", "example://open")
            putString("link", "http://localhost/example.apk")
            putString("packageName", "com.example.absent")
            putString("castTxt", "Install the example app")
            putString("downloadMd5", "d41d8cd98f00b204e9800998ecf8427e")
        })
        host.settle(1000)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Install the example app", "立即下载")))
    }
}
