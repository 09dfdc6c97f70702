/*
 * Declares a callback that receives a loaded bitmap, which may be null.
 */
package com.renrofen.plugin.usercenter.view

import android.graphics.Bitmap

interface BitmapCallback {
    fun onBitmapLoaded(resource: Bitmap?)
}
