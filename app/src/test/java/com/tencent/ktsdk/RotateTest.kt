package com.tencent.ktsdk

import android.view.ViewGroup
import com.renrofen.TencentManager
import com.renrofen.host.AppHost
import com.tencent.ktsdk.main.TvTencentSdk
import com.tencent.ktsdk.main.sdkinterface.RotateInterface
import com.tencent.ktsdk.main.sdkinterface.RotateInterface.RotateInfoType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The SDK's carousel (rotate) player: it fetches the channel list and the first channel's
 * programmes from the stand-in server and plays the programme on air over the clock player.
 */
@RunWith(RobolectricTestRunner::class)
class RotateTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theCarouselPlaysTheStandInsChannel() {
        host.startApp()
        host.launchPastConsent()
        // the SDK starts with the home screen (Libs.enterMainCompleted) and loads its body off the main thread
        host.waitWhile { !TencentManager.getInstance().isInitializedTencent }
        val rotate = TvTencentSdk.getInstance().rotateObj
        assertNotNull("the SDK's rotate object", rotate)
        rotate!!.initRotate(RotateInterface.RotateInitInfo().apply { mRoundPlayId = "rp_home" })
        val events = mutableListOf<RotateInfoType>()
        val view = rotate.onCreate("", "", HashMap(), { type, _, _ -> events += type })
        assertNotNull("the carousel's player view", view)
        host.activity!!.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        var left = 10
        while (RotateInfoType.ON_VIDEO_PREPARED !in events && left-- > 0) host.settle(1000)
        assertTrue(events.toString(), RotateInfoType.ON_FETCHED_CHANNELS_DATA in events)
        assertTrue(events.toString(), RotateInfoType.ON_VIDEO_PREPARED in events)
        // the data file's tencentSdk.rotate: the first channel and its programme on air
        val info = rotate.rotatePlayInfo
        assertEquals("rt_movie", info.mPlayingChannelId)
        assertEquals("Stars over the river", info.mPlayingVideoTitle)
    }
}
