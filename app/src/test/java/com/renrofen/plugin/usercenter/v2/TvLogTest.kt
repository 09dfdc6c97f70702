package com.renrofen.plugin.usercenter.v2

import android.content.Intent
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The log upload screen: opened by its name, it sends the device logs to the report server (the
 * boot guide's BUG_REPORT_SERVER, the stand-in's log endpoint) at once and shows the upload's outcome.
 */
@RunWith(RobolectricTestRunner::class)
class TvLogTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun logScreenShowsTheUploadsOutcome() {
        host.startApp()
        host.launchPastConsent()
        val home = host.activity!!
        home.startActivity(Intent(home, TvLogActivity::class.java))
        host.settle(8000)
        assertTrue("log screen reached, not ${host.activity}", host.activity is TvLogActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "日志上传成功" in texts || "日志上传失败" in texts)
    }
}
