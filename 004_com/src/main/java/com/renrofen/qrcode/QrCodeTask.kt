/*
 * Builds a square QR code bitmap from a string in an AsyncTask background step. It then hands the
 * bitmap to a ResultCallback in onPostExecute. The callback is held weakly, so a pending task does
 * not keep it alive.
 */
package com.renrofen.qrcode

import android.graphics.Bitmap
import android.os.AsyncTask
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import java.lang.ref.WeakReference

class QrCodeTask(private var width: Int, callback : ResultCallback) : AsyncTask<String, Void, Bitmap>() {
    private var callbackRef : WeakReference<ResultCallback>? = null
    init {
        callbackRef = WeakReference(callback)
    }
    override fun doInBackground(vararg params: String): Bitmap {
        // Only the first execute argument is encoded; calling execute with no arguments throws an
        // index exception here.
        val data = params[0]
        // Square code: width is used for both sides
        return QrCodeUtil.createQrBitmap(data, width,width)
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        // Delivery is skipped when the bitmap is null or the callback has already been
        // garbage-collected.
        if (bitmap != null && callbackRef?.get() != null) {
            callbackRef?.get()!!.onResult(bitmap)
        }
        // The reference is dropped after the single delivery attempt.
        callbackRef = null
    }

}
