package com.renrofen.plugin.details

import android.view.View
import com.renrofen.host.AppHost
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import tv.newtv.plugin.mainpage.R

/**
 * On the collection page (cs_sea), logged in, the small window has a size; DOWN from it (the first
 * focus) reaches 收藏 (collect) under it, OK collects the collection (the stand-in lists it); RIGHT
 * reaches 查看节目, OK opens the playing series' page.
 */
@RunWith(RobolectricTestRunner::class)
class CollectionCollectTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun collectAndCheckProgramsUnderTheWindow() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_DETAILS&id=cs_sea&type=CS")
        host.waitWhile { "The River Town 2" !in host.visibleTexts() }
        val page = host.activity!!
        val window = page.findViewById<View>(R.id.video_container)
        assertTrue("window ${window.width}x${window.height}", window.width > 0 && window.height > 0)
        val collect = page.findViewById<View>(R.id.collect)
        host.press("DPAD_DOWN")
        assertTrue("collect focused, not ${page.window.decorView.findFocus()}", collect.isFocused)
        host.press("ENTER")
        val c = URL("http://127.0.0.1:${host.server.port}/uaction/collections?pageIndex=1&pageSize=30&type=-1")
            .openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        val listed = c.inputStream.bufferedReader().readText()
        assertTrue("the server's favourites: $listed", "cs_sea" in listed)
        host.press("DPAD_RIGHT")
        assertTrue("check_programs focused, not ${page.window.decorView.findFocus()}", page.findViewById<View>(R.id.check_programs).isFocused)
        host.press("ENTER")
        assertTrue("series page reached, not ${host.activity}", host.activity is ProgrameSeriesAndVarietyDetailActivity)
    }
}
