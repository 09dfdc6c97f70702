/*
 * Receives a QR-code Bitmap result, and the bitmap may be null.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.Bitmap

interface QrCodeCallBack {
    fun onResult(bitmap: Bitmap?)
}
