package com.renrofen.user

import android.view.ViewGroup
import com.renrofen.host.AppHost
import com.renrofen.host.playAndPauseLoggedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.cboxtv.MainActivity
import tv.newtv.plugin.mainpage.R

/**
 * The My tab logged in: after a series was played (and its history written), the user centre's
 * head shows the user the server names for the saved token (Lin Xiaoyu), not the logged-out
 * state, its member row the head block's card, and the history block the series.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabLoggedInTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun myTabShowsTheUserTheMemberCardAndTheRecords() {
        host.playAndPauseLoggedIn()
        // BACK leaves the app, which is started again
        host.press("BACK")
        host.launch()
        repeat(3) { host.press("DPAD_RIGHT") }
        host.settle(3000)
        val main = host.activity as MainActivity
        assertTrue("My page is ${main.currentFragment}", main.currentFragment is UserCenterFragment)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), "Lin Xiaoyu" in texts && "未登录" !in texts)
        assertEquals(1, main.findViewById<ViewGroup>(R.id.hg_mine_member).childCount)
        assertTrue(texts.toString(), "The River Town" in texts)
    }
}
