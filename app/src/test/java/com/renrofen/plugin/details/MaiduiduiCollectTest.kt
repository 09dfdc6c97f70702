package com.renrofen.plugin.details

import android.view.View
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * On the Maiduidui series page (mdd_garden, 2 GB), logged in, RIGHT from the head's play button (the
 * first focus) reaches 收藏 (collect), shown with a size.
 */
@RunWith(RobolectricTestRunner::class)
class MaiduiduiCollectTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun rightFromThePlayButtonReachesCollect() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=mdd_garden&type=MDD-PS")
        host.waitWhile { "Garden Tales" !in host.visibleTexts() }
        val page = host.activity!!
        val collect: View = page.findViewById(R.id.collect)
        host.press("DPAD_RIGHT")
        assertTrue("collect focused, not ${page.window.decorView.findFocus()}", collect.isFocused && collect.width > 0)
    }
}
