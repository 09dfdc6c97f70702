package com.renrofen.plugin.details

import android.widget.TextView
import com.renrofen.host.AppHost
import com.renrofen.uc.UserCenterManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL
import tv.newtv.plugin.mainpage.R

/**
 * A logged-in user's OK on a series page's collect button collects the series: the user centre
 * sends it to the favourites in the cloud (the stand-in lists it for the user's token), keeps it on
 * the device, and the button turns to "已收藏" (the Tencent series page, TX-PS, txps_harbour).
 */
@RunWith(RobolectricTestRunner::class)
class DetailCollectLoggedInTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun collectingLoggedInAddsTheSeriesToTheFavourites() {
        val collect = host.focusTencentCollect(loggedIn = true)
        host.press("ENTER")
        val favourites = UserCenterManager.getInstance().getUCCollectionService()
        host.waitWhile { favourites?.queryByContentId("txps_harbour") == null }
        assertNotNull("kept on the device", favourites?.queryByContentId("txps_harbour"))
        val c = URL("http://127.0.0.1:${host.server.port}/uaction/collections?pageIndex=1&pageSize=30&type=-1")
            .openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer tk1")
        val listed = c.inputStream.bufferedReader().readText()
        assertTrue("the server's favourites: $listed", "txps_harbour" in listed)
        assertEquals("已收藏", collect.findViewById<TextView>(R.id.id_btn_text).text.toString())
    }
}
