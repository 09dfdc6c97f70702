package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The version screen (OPEN_UPGRADE): the app's version, and the server's upgrade check finds no new one. */
@RunWith(RobolectricTestRunner::class)
class UpgradeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun upgradeScreenTellsTheVersionIsTheLatest() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_UPGRADE")
        host.settle(3000)
        assertTrue("version screen reached, not ${host.activity}", host.activity is VersionUpdateOneActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("当前版本：5.5.0", "已是最新版本")))
    }
}
