package com.renrofen.plugin.usercenter.util

import android.graphics.Bitmap
import android.widget.ImageView
import com.renrofen.plugin.usercenter.v2.QRCodeResultCallback
import com.renrofen.plugin.usercenter.v2.QRCodeTask
import java.lang.ref.WeakReference

/**
 * Draws the QR code of a url into an ImageView (the add-coupon page's exchange code), through
 * QRCodeTask. The code is square, at the given width; a logo, when given, is not drawn.
 */
class QrCodeCreator {

    fun createQrCode(url: String?, width: Int, height: Int, logo: Bitmap?, target: ImageView?) {
        if (url == null || target == null) {
            return
        }
        val targetRef = WeakReference(target)
        QRCodeTask(width, object : QRCodeResultCallback {
            override fun onResult(bitmap: Bitmap?) {
                targetRef.get()?.setImageBitmap(bitmap)
            }
        }).execute(url)
    }
}
