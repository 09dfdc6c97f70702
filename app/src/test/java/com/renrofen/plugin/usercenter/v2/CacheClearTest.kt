package com.renrofen.plugin.usercenter.v2

import android.widget.TextView
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import tv.newtv.plugin.mainpage.R
import java.io.File

/** Clearing the cache (OPEN_CLEAR_CACHE): the dialog tells the cache's size; OK on "清除缓存" empties the cache and the screen closes. */
@RunWith(RobolectricTestRunner::class)
class CacheClearTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun clearCacheEmptiesTheCache() {
        host.startApp()
        // 3 MB of cached data
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "cached_images.bin")
        cached.writeBytes(ByteArray(3 shl 20))
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_CLEAR_CACHE")
        assertTrue("clear-cache screen reached, not ${host.activity}", host.activity is CacheClearActivity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val size = dialog.findViewById<TextView>(R.id.common_dialog_content).text.toString()
        assertTrue(size, size.matches(Regex("当前3\\.\\d\\dMB")))
        // the focus is on 清除缓存
        assertEquals("清除缓存", (dialog.currentFocus as TextView).text.toString())
        host.press("ENTER")
        assertFalse("cached file removed", cached.exists())
        assertFalse("dialog closed", dialog.isShowing)
        assertFalse("screen closed", host.activity is CacheClearActivity)
    }
}
