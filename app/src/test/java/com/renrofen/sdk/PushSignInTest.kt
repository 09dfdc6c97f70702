package com.renrofen.sdk

import android.content.Context
import com.renrofen.cms.contract.ActiveAuthContract
import com.renrofen.host.AppHost
import com.renrofen.push.HRPush
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The push job as far as the licence lets it: PushManager.initialize starts HooSDKService, whose
 * push SDK signs in at the stand-in, and the sign-in's answer reaches PushHandle with the push
 * socket's address; the device activation (DeviceActivator's presenter) is refused by the licence
 * server, so PushHandle has no device id, HRPush opens no connection and the data file's message
 * "m1" never pops up.
 */
@RunWith(RobolectricTestRunner::class)
class PushSignInTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun theSignInReachesThePushHandleButNoConnectionOpens() {
        host.startApp()
        host.launchPastConsent()
        host.waitWhile { host.sent("com.renrofen.action.pushhandle.auth_success").isEmpty() }
        val answer = host.sent("com.renrofen.action.pushhandle.auth_success").firstOrNull()?.getStringExtra("msg")
        assertTrue("sign-in answer: $answer", answer?.contains("\"socketHost\":\"127.0.0.1:") == true)

        var refused: String? = null
        ActiveAuthContract.ActiveAuthPresenter(RuntimeEnvironment.getApplication(), object : ActiveAuthContract.View {
            override fun activeResult() {}
            override fun authResult() {}
            override fun onError(context: Context, status: String?, message: String?) {}
            override fun failed(errorType: Int, status: String, message: String) { refused = "$errorType $status" }
        }).active()
        host.waitWhile { refused == null }
        assertEquals("1 403", refused)

        host.settle(5000)
        assertFalse("the push connection opened", HRPush.I.hasStarted())
        assertTrue("a message popped up", host.sent("com.renrofen.action.showMsgWindow").isEmpty())
    }
}
