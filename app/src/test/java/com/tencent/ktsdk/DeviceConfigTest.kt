package com.tencent.ktsdk

import com.renrofen.host.AppHost
import com.tencent.ktsdk.common.net.CommonShellApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * At start the SDK's init chain loads the device capability config (DeviceFunctionManager) from
 * the stand-in server's tv host and stores each item.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceConfigTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theDeviceConfigLoadsAtStart() {
        host.startApp()
        host.launchPastConsent()
        var left = 30
        while (CommonShellApi.getSharedInt("is_support_play_speed", -1) == -1 && left-- > 0) host.settle(1000)
        // the data file's tencentSdk.apkFunctions
        assertEquals(1, CommonShellApi.getSharedInt("is_support_play_speed", -1))
        assertEquals(1, CommonShellApi.getSharedInt("is_support_flv", -1))
    }
}
