package com.renrofen.plugin.usercenter.v2

import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.n1.storage.StorageManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.newtv.plugin.mainpage.R

/**
 * The system settings (OPEN_OS_SETTINGS), logged in: the personal switches and the casting switch
 * (投屏开关); OK on the casting switch turns it over and stores it ("set_screen", which OPEN_SCREEN reads).
 */
@RunWith(RobolectricTestRunner::class)
class CastingSwitchTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun castingSwitchTurnsOver() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_OS_SETTINGS")
        assertTrue("settings reached, not ${host.activity}", host.activity is PlaySettingActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("个性化推荐", "个性化消息通知", "个性化会员活动", "个性化广告", "投屏开关")))
        // down from the first definition (the stand-in's player settings come first: definition,
        // screen ratio, openEnd, player, coding), through the four personal switches, to the casting switch
        repeat(9) { host.press("DPAD_DOWN") }
        val item = host.activity!!.window.decorView.findFocus()!!
        assertEquals("投屏开关", item.findViewById<TextView>(R.id.setting_item_name).text.toString())
        val before = StorageManager.getConfig().getInt("set_screen", 0)
        host.press("ENTER")
        val after = StorageManager.getConfig().getInt("set_screen", 0)
        assertEquals(if (before == 1) 0 else 1, after)
        assertEquals(after == 1, item.isSelected)
    }
}
