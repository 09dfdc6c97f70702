package com.renrofen.plugin.details

import android.view.View
import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.plugin.rank.RankDetailActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import tv.newtv.plugin.mainpage.R

/**
 * On the Maiduidui series page (mdd_garden, 2 GB), logged in, RIGHT from the head's play button (the
 * first focus) reaches 收藏 (collect), shown with a size; OK collects the series (the stand-in lists it).
 * DOWN (更新提醒), RIGHT reach the list badge (the series is first on Gardens), OK opens the rank page.
 */
@RunWith(RobolectricTestRunner::class)
class MaiduiduiCollectTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun collectAndOpenTheListFromTheHead() {
        host.setDeviceMemory(2048)
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=mdd_garden&type=MDD-PS")
        host.waitWhile { "Garden Tales" !in host.visibleTexts() }
        val page = host.activity!!
        val collect: View = page.findViewById(R.id.collect)
        host.press("DPAD_RIGHT")
        assertTrue("collect focused, not ${page.window.decorView.findFocus()}", collect.isFocused && collect.width > 0)
        host.press("ENTER")
        val c = URL("http://127.0.0.1:${host.server.port}/uaction/collections?pageIndex=1&pageSize=30&type=-1")
            .openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        val listed = c.inputStream.bufferedReader().readText()
        assertTrue("the server's favourites: $listed", "mdd_garden" in listed)
        host.press("DPAD_DOWN")
        host.press("DPAD_RIGHT")
        val rank = page.findViewById<TextView>(R.id.rank)
        assertTrue("rank focused, not ${page.window.decorView.findFocus()}", rank.isFocused && rank.text.toString() == "GardensTOP1")
        host.press("ENTER")
        assertTrue("rank page reached, not ${host.activity}", host.activity is RankDetailActivity)
    }
}
