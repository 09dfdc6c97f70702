package com.tencent.ktsdk

import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.common.devid.DevIdManager
import com.tencent.ktsdk.common.guid.GuidManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's device ids at start: the init chain's device step waits for the QIMEI, then the guid
 * is made and kept, and the device-id check, finding no id on the device, asks the stand-in's tv
 * host (get_devid) and keeps the ids it issues.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceIdsTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theDeviceIdsAreIssuedAtStart() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { !TencentManager.getInstance().isInitializedTencent }
        val devIds = DevIdManager.getInstance()
        host.waitWhile { devIds.devId.isEmpty() }
        val guid = GuidManager.getInstance().guid
        assertTrue("the guid is made at start", guid.isNotEmpty())
        assertTrue("the app devid is issued", devIds.devId.isNotEmpty())
        assertTrue("the common devid is issued", devIds.commDevId.isNotEmpty())
        assertEquals("the issued seq is kept", "1", devIds.commDevIdSeq)
    }
}
