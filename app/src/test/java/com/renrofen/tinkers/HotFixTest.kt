package com.renrofen.tinkers

import com.renrofen.host.AppHost
import com.renrofen.libs.Libs
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hot-fix at the start: once the consent is given, HotfixManager asks the boot guide's TINKER
 * server (the stand-in) for a patch, under the app's key and channel; there is none, and the app
 * goes on to the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class HotFixTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun thePatchQueryFindsNoneAndTheAppGoesOn() {
        host.startApp()
        host.launchPastConsent()
        // the query runs on OkHttp's threads
        var waited = 0
        while (host.server.hotfixQuery == null && waited < 10000) {
            Thread.sleep(200)
            waited += 200
        }
        val query = host.server.hotfixQuery
        assertNotNull("no patch query reached the stand-in", query)
        assertTrue(query, query!!.contains("versionCode="))
        // the app key and the channel go out under their own names
        assertTrue(query, query.contains("appKey=${Libs.get().appKey}&"))
        assertTrue(query, query.startsWith("channelCode=${Libs.get().channelId}&"))
        host.settle()
        assertTrue("home reached, not ${host.activity}", host.activity is tv.newtv.cboxtv.MainActivity)
    }
}
