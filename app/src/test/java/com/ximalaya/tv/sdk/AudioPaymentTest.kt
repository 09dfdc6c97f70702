package com.ximalaya.tv.sdk

import android.content.Intent
import com.renrofen.host.AppHost
import com.renrofen.plugin.aitv2.findView
import com.ximalaya.tv.sdk.helper.UserHelper
import com.ximalaya.tv.sdk.http.bean.album.Album
import com.ximalaya.tv.sdk.ui.payment.PaymentActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A paid album's payment page: PaymentActivity shows the stand-in server's VIP products; nobody
 * is signed in to Ximalaya, so no pay code is issued and nothing is bought: the purchase check
 * stays in force.
 */
@RunWith(RobolectricTestRunner::class)
class AudioPaymentTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun aPaidAlbumsPaymentPageShowsTheProductsAndStaysUnpaid() {
        host.startApp()
        host.launchPastConsent()
        repeat(3) { host.settle(3000) }
        val app = RuntimeEnvironment.getApplication()
        val album = com.renrofen.gson.Gson().fromJson("""{"id":9002,"album_title":"Bedtime Stories"}""", Album::class.java)
        app.startActivity(Intent(app, PaymentActivity::class.java)
            .putExtra(PaymentActivity.ARG_ALBUM, album as java.io.Serializable)
            .putExtra(PaymentActivity.ARG_SOURCE, "播放页")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.waitWhile { host.activity !is PaymentActivity }
        assertTrue("payment page reached, not ${host.activity}", host.activity is PaymentActivity)
        host.waitWhile { !host.visibleTexts().contains("Audio VIP Monthly") }
        val texts = host.visibleTexts()
        assertTrue("VIP products missing in $texts", texts.contains("Audio VIP Monthly") && texts.contains("Audio VIP Yearly"))
        assertNull("the loading circle stays over the products", findView(host.activity!!.window.decorView) {
            it is android.widget.ProgressBar && it.isShown && it.parent is com.ximalaya.tv.sdk.widget.LoadingLayout
        })
        host.settle(8000)
        assertTrue("payment page left", host.activity is PaymentActivity)
        assertFalse("a VIP without paying", UserHelper.isVip())
    }
}
