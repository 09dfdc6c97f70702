package com.ximalaya.tv.sdk.ui.play.sleep

import android.graphics.Bitmap

/**
 * The sleep home's shared state: the content provider logos it loaded, by their address, which
 * the album player draws again. (The sleep home screen itself is not in the repo.)
 */
class SleepHomeActivity {
    companion object {
        @JvmStatic
        val bitmapCache: MutableMap<String, Bitmap> = HashMap()
    }
}
