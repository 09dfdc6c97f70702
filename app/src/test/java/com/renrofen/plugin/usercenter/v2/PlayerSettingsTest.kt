package com.renrofen.plugin.usercenter.v2

import android.view.View
import android.view.ViewGroup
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
 * The system settings (OPEN_OS_SETTINGS): the back end's player settings (the stand-in's boot guide
 * value PLAYER_SYSTEM_SETTINGS) show; the focus starts on the definition its data focuses (自动),
 * and OK on another definition selects it and stores it ("definition", which the player reads).
 */
@RunWith(RobolectricTestRunner::class)
class PlayerSettingsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun definitionChosenWithKeys() {
        host.startApp()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_OS_SETTINGS")
        assertTrue("settings reached, not ${host.activity}", host.activity is PlaySettingActivity)
        val texts = host.visibleTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf("自动", "标清", "高清", "超清", "蓝光", "4K", "原始比例", "全屏", "跳过", "不跳过", "默认", "系统", "自有", "H.264", "H.265")))
        val decor = host.activity!!.window.decorView
        assertEquals("自动", decor.findFocus()!!.findViewById<TextView>(R.id.setting_item_name).text.toString())
        repeat(2) { host.press("DPAD_RIGHT") }
        val item = decor.findFocus()!!
        assertEquals("高清", item.findViewById<TextView>(R.id.setting_item_name).text.toString())
        val row = item.parent as ViewGroup
        fun selected() = (0 until row.childCount).map { row.getChildAt(it) }.filter(View::isSelected)
        // nothing stored yet: 超清 reads as selected
        assertEquals(listOf("超清"), selected().map { it.findViewById<TextView>(R.id.setting_item_name).text.toString() })
        host.press("ENTER")
        // stored where the player's DefinitionData reads it; the other definitions are no longer selected
        assertEquals("hd", StorageManager.getConfig().getString("definition", ""))
        assertEquals(listOf(item), selected())
    }
}
