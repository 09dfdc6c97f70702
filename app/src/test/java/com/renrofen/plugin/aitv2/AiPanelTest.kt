package com.renrofen.plugin.aitv2

import android.app.ActivityManager
import androidx.lifecycle.ViewModelProviders
import com.renrofen.aitv2.globel.AiSubscribeListUtil
import com.renrofen.aitv2.player.viewmodel.PlayerViewModel
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.newtv.cboxtv.MainActivity

/**
 * The AI panel (the nav item of page type "AI电视", last of the bar): the home's page factory opens
 * AiPanelFragment2, whose panel lists the stand-in's default subscriptions and plays the first
 * one's top programme past the play check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land")
class AiPanelTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun showsItsChannelsAndPlaysOne() {
        // a device of 2 GB: the home hides the AI page on a memory-limited one (the host's default)
        val am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java)
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 2048L shl 20 })
        host.startApp()
        host.launchPastConsent()
        repeat(5) { host.press("DPAD_RIGHT") }
        host.settle(6000)
        val main = host.activity as MainActivity
        assertTrue("AI page is ${main.currentFragment} lim=${com.renrofen.utils.SystemUtils.isMemoryLimitedMode()} dm=${com.renrofen.libary.dml.DML.getDeviceMemory(main)} mode=${com.renrofen.extend.dml.SystemConfig.getCenter().systemMemoryMode}", main.currentFragment is AiPanelFragment2)
        assertEquals(
            listOf("AI News", "AI Travel"),
            AiSubscribeListUtil.subscribeListLiveData?.value?.map { it.mediaCode }
        )
        val player = ViewModelProviders.of(main).get(PlayerViewModel::class.java)
        assertEquals("media_news", player.currentMediaId.value)
        assertEquals("Noon Headlines", player.currentProgramme?.title)
    }
}
