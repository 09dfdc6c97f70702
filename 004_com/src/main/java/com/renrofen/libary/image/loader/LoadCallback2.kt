package com.renrofen.libary.image.loader

import android.graphics.drawable.Drawable

/**
 * Receives a load's outcome: onSuccess the result, possibly null, and onLoadFailed the option's
 * fallbackDrawable.
 */
interface LoadCallback2<T> {
    fun onSuccess(result: T?)
    fun onLoadFailed(errorDrawable: Drawable?)
    fun onRelease()
}
