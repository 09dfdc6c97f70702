package com.tencent.ktsdk

import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.main.UniSDKShell
import com.tencent.odk.StatService
import com.tencent.odk.client.database.EventStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Properties

/**
 * The SDK's stats events (ODK): an event the SDK tracks is kept in the event store's database and
 * reported to the stats host, which the init chain points at the stand-in; the events the stand-in
 * took leave the store.
 */
@RunWith(RobolectricTestRunner::class)
class OdkEventsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun anEventIsStoredAndReported() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { !TencentManager.getInstance().isInitializedTencent }
        val context = UniSDKShell.getContext()
        val store = EventStore.getInstance(context)
        val before = store.reportedCount
        StatService.trackCustomKVEvent(context, "odk_test_event", Properties().apply { put("k", "v") })
        var left = 40
        while (store.reportedCount <= before && left-- > 0) Thread.sleep(250)
        assertTrue("the stand-in took the event", store.reportedCount > before)
        left = 20
        while (store.storedCount > 0 && left-- > 0) Thread.sleep(250)
        assertEquals("no event left in the store", 0L, store.storedCount)
    }
}
