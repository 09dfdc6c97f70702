package com.renrofen.cms.history_broadcast

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.plugin.details.focusTencentCollect
import com.renrofen.uc.UserCenterManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A logged-in user collects the Tencent series (txps_harbour): com.tv.favorite.add carries it to
 * the launcher; the launcher's delete (com.tv.favorite.del.toapp with its id) removes the record.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherFavoriteTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aCollectedSeriesGoesToTheLauncherAndItsDeleteRemovesIt() {
        host.focusTencentCollect(loggedIn = true)
        host.press("ENTER")
        val app = RuntimeEnvironment.getApplication()
        fun sent(): Intent? = host.sent("com.tv.favorite.add").lastOrNull()
        host.waitWhile { sent() == null }
        assertNotNull("the favourite broadcast", sent())
        assertEquals("txps_harbour", sent()!!.getStringExtra("videoId"))
        assertEquals("Harbour Lights", sent()!!.getStringExtra("videoName"))
        val favourites = UserCenterManager.getInstance().getUCCollectionService()
        host.waitWhile { favourites?.queryByContentId("txps_harbour") == null }
        assertNotNull("collected", favourites?.queryByContentId("txps_harbour"))
        app.sendBroadcast(Intent("com.tv.favorite.del.toapp").putExtra("videoId", "txps_harbour"))
        host.waitWhile { favourites?.queryByContentId("txps_harbour") != null }
        assertNull("the launcher's delete removed the favourite", favourites?.queryByContentId("txps_harbour"))
    }
}
