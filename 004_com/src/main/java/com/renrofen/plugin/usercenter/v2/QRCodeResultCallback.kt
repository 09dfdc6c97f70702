/*
 * Receives the bitmap produced by QRCodeTask, which delivers it only when it is non-null.
 */
package com.renrofen.plugin.usercenter.v2

import android.graphics.Bitmap

interface QRCodeResultCallback {
    fun onResult(bitmap: Bitmap?)
}
