package com.renrofen.user.v2

import android.widget.RadioButton
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findAll
import com.renrofen.user.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The records screen's first tab from the link (OPEN_COLLECTION, OPEN_FOCUS, OPEN_SUBSCRIBE,
 * OPEN_MY_REZ, OPEN_MY_BINGE): the router opens CollectionDetailActivity with the link's action_type,
 * which picks the tab that has the focus and names the page. The links come one after the other into
 * the running app, as from outside. The device starts out of touch mode, as a TV (the host's ShadowTvResources):
 * the page keeps the focus on KeepFocusUtil's holder until it gives it on (the chosen tab, then 登录); in
 * Robolectric's touch mode the holder cannot take it and the window gives it to the first tab,
 * 观看历史, which then takes over the page. Logged out, each tab shows its login prompt's 登录, which
 * takes the focus; LEFT goes to the tab and RIGHT back to 登录.
 */
@RunWith(RobolectricTestRunner::class)
class RecordsTabsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun eachLinkOpensItsTab() {
        host.startApp()
        val tabs = listOf(
            "OPEN_COLLECTION" to R.id.rl_collect_left,
            "OPEN_FOCUS" to R.id.rl_attention_left,
            "OPEN_SUBSCRIBE" to R.id.rl_subscribe_left,
            "OPEN_MY_REZ" to R.id.rl_reservation_left,
            "OPEN_MY_BINGE" to R.id.rl_chase_left,
        )
        tabs.forEachIndexed { i, (action, tabId) ->
            val link = "newtv://cboxtv/jump?action=$action"
            if (i == 0) host.launchPastConsent(link) else host.launch(link)
            host.settle(3000)
            val page = host.activity
            assertTrue("$action: records reached, not $page", page is CollectionDetailActivity)
            val tab = page!!.findViewById<RadioButton>(tabId)
            assertTrue("$action: ${tab.text} checked", tab.isChecked)
            assertEquals(action, tab.text.toString(), page.findViewById<TextView>(R.id.info_title).text.toString())
            // logged out, the login prompt's 登录 takes the focus; LEFT gives it to the tab, RIGHT back
            val login = findAll(page.window.decorView) { it.id == R.id.id_login_button && it.isShown }.single()
            assertTrue("$action: 登录 ${login.width}x${login.height}", login.isFocused && login.width > 1 && login.height > 1)
            host.press("DPAD_LEFT")
            assertTrue("$action: LEFT to ${tab.text}", tab.isFocused)
            host.press("DPAD_RIGHT")
            assertTrue("$action: RIGHT to 登录", login.isFocused)
        }
    }
}
