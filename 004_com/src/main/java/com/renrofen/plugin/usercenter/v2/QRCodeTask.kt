/*
 * Builds a square QR bitmap, mWidth by mWidth pixels, from the first string passed to execute on
 * AsyncTask's background thread, and hands it to a weakly held callback on the main thread.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.Bitmap
import android.os.AsyncTask

import com.renrofen.plugin.usercenter.util.QrCodeUtil

import java.lang.ref.WeakReference

class QRCodeTask(private var mWidth: Int, callback: QRCodeResultCallback) : AsyncTask<String, Void, Bitmap>() {
    private var callbackRef: WeakReference<QRCodeResultCallback>? = WeakReference(callback)

    override fun doInBackground(vararg params: String?): Bitmap {
        return QrCodeUtil.createQrBitmap(params.getOrNull(0), mWidth, mWidth)
    }

    override fun onPostExecute(result: Bitmap?) {
        super.onPostExecute(result)
        result?.let {
            callbackRef?.get()?.onResult(result)
        }
        callbackRef = null
    }
}
