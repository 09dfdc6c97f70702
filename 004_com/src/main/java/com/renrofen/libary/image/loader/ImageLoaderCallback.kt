/*
 * Receives a load's result, the error drawable on failure, and a release notice.
 */
package com.renrofen.libary.image.loader

import android.graphics.drawable.Drawable

interface ImageLoaderCallback<T> {
    fun onSuccess(result: T?)
    fun onFailed(result: Drawable?)
    fun onRelease()
}
