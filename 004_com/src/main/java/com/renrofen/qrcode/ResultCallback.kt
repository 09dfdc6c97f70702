/*
 * Receives a generated bitmap; QrCodeTask only calls it with non-null ones.
 */
package com.renrofen.qrcode

import android.graphics.Bitmap

interface ResultCallback {
    fun onResult(bitmap: Bitmap?)
}
