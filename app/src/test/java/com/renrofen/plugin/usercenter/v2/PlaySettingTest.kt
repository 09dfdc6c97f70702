package com.renrofen.plugin.usercenter.v2

import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The settings screen (OPEN_SETTINGS): its "播放设置" entry opens the play settings with their choices. */
@RunWith(RobolectricTestRunner::class)
class PlaySettingTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun playSettingsOpenFromTheSettingsScreen() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_SETTINGS")
        assertTrue("settings reached, not ${host.activity}", host.activity is SettingActivity)
        // the focus starts on 播放设置
        host.press("ENTER")
        host.settle(1000)
        assertTrue("play settings reached, not ${host.activity}", host.activity is PlaySettingV2Activity)
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(listOf("跳过片头片尾", "不跳过", "原始比例", "全屏")))
    }
}
