package com.renrofen.user

import com.renrofen.filter.BuildFilterActivity
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The My tab's bottom space (the page's BOTTOM_SPACE block): down from the head's login button past
 * the member card and the function row to "查看更多", whose OK opens the filter.
 */
@RunWith(RobolectricTestRunner::class)
class MyBottomSpaceTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun bottomSpaceOpensTheFilter() {
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.press("DPAD_RIGHT") }
        // 账号管理, the member card and the function row take the focus on the way
        listOf("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER").forEach { host.press(it) }
        assertTrue("the filter, not ${host.activity}", host.activity is BuildFilterActivity)
    }
}
