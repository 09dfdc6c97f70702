/*
 * Callback that receives a loaded bitmap, or null; by default it does nothing.
 */
package com.renrofen.extenstion.component

import android.graphics.Bitmap

/**
 * 图片加载状态回调
 */
interface BitmapCallback {
    fun onBitmapLoaded(bitmap: Bitmap?){}
}
