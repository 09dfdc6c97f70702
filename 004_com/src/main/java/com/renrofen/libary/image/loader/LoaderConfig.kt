/*
 * Settings that ImageLoader2.initialize stores: the application for the loader and a Glide size
 * multiplier.
 */
package com.renrofen.libary.image.loader

import android.app.Application

/**
 * 加载器配置
 */
class LoaderConfig {

    var application: Application? = null

    /**
     * Passed to Glide's sizeMultiplier by applySizeMultiplier; 1f leaves the size unchanged and
     * 0.5f halves it.
     */
    var sizeMultiplier: Float = 1f
}
