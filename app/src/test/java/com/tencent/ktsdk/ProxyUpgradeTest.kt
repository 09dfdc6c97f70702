package com.tencent.ktsdk

import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.main.proxy.ProxyManager
import com.tencent.ktsdk.main.proxy.data.ProxyDataManager
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The shell's upgrade check of its proxy apk (as the SDK's report manager runs it, off the main
 * thread): the upgrade state machine asks the stand-in's tv host, which offers no new version, so
 * the check finishes with no update recorded.
 */
@RunWith(RobolectricTestRunner::class)
class ProxyUpgradeTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theUpgradeCheckFindsNoUpdate() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { !TencentManager.getInstance().isInitializedTencent }
        val finished = CountDownLatch(1)
        Thread { ProxyManager.getInstance().checkProxyUpgrade { finished.countDown() } }.start()
        assertTrue("the upgrade check finishes", finished.await(20, TimeUnit.SECONDS))
        assertNull("no update recorded", ProxyDataManager.getInstance().getItem("update"))
    }
}
