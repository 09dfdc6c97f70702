package com.renrofen.user.v2

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.renrofen.host.AppHost
import com.renrofen.plugin.usercenter.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The auto-renewal management (OPEN_AUTO_RENEW) of a logged-in user: the page asks the server for
 * the address of its phone page and shows it as a QR code, with its hint below.
 */
@RunWith(RobolectricTestRunner::class)
class AutoRenewTest {

    private val host = AppHost(out = {})

    @After
    fun stop() = host.stop()

    @Test
    fun autoRenewLinkShowsTheServersPageAsQrCode() {
        host.startApp()
        host.logIn()
        host.launchPastConsent("newtv://cboxtv/jump?action=OPEN_AUTO_RENEW")
        host.settle(3000)
        val page = host.activity
        assertTrue("renewal page reached, not $page", page is RenewalManageActivity)
        assertTrue(host.visibleTexts().toString(), "扫码管理自动续费" in host.visibleTexts())
        val bitmap = (page!!.findViewById<ImageView>(R.id.qr).drawable as? BitmapDrawable)?.bitmap
        assertTrue("no QR code shown", bitmap != null)
        val pixels = IntArray(bitmap!!.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // the server's phone page of the renewals for this user's code
        assertTrue(text, text.startsWith("http://127.0.0.1:${host.server.getPort()}/m/YSrenewManage?tvVersion=5.5.0"))
        assertTrue(text, "code=" in text)
    }
}
