package com.renrofen.plugin.details

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.pop.TencentDetailsPopWindow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.newtv.plugin.mainpage.R

/**
 * The Tencent series page on a device of 2 GB, as TencentDetailTest opens it: UP twice from the first focus (the
 * head's "全屏", over the update reminder) reaches the head's introduction box, and OK on it shows the introduction
 * (TencentDetailsPopWindow, with the series' title).
 */
@RunWith(RobolectricTestRunner::class)
class TencentIntroductionTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theKeysReachTheIntroductionAndOkShowsIt() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=txps_harbour&type=TX-PS")
        val page = host.activity
        assertTrue("page reached, not $page", page is TencentActivity)
        host.waitWhile { "Harbour Lights" !in host.visibleTexts() }
        val box = page!!.findViewById<View>(R.id.rl_details_partent)
        host.press("DPAD_UP")
        host.press("DPAD_UP")
        assertTrue("box focused, not ${page.window.decorView.findFocus()}", box.isFocused)
        host.press("ENTER")
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue("introduction shown, not $popup", popup is TencentDetailsPopWindow && popup.isShowing)
        assertEquals("Harbour Lights", popup!!.contentView.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
