/*
 * Swaps a view's vertical scrollbar thumb drawable by reaching into View's internal scroll cache
 * and its scrollbar object through reflection. JvmName lets Java call this as
 * ScrollBarReflector.setScrollBarThumb(view, drawable). Any failure, including a null cache
 * tripping the !! checks, is caught and only logged.
 */
@file:JvmName("ScrollBarReflector")

package com.renrofen.utils

import android.graphics.drawable.Drawable
import android.view.View
import com.renrofen.tvlog.Log

fun View.setScrollBarThumb(drawable: Drawable) {
    try {
        val getScrollCache = View::class.java.getDeclaredMethod("getScrollCache")
        if (!getScrollCache.isAccessible) {
            getScrollCache.isAccessible = true
        }

        val scrollCache = getScrollCache.invoke(this)
        val scrollBar = scrollCache!!.javaClass.getField("scrollBar").get(scrollCache)

        val mVerticalThumb = scrollBar!!.javaClass.getDeclaredField("mVerticalThumb")
        mVerticalThumb.isAccessible = true
        mVerticalThumb.set(scrollBar, drawable)

    } catch (ignore: Exception) {
        Log.i("ViewExt", "scrollbar reflection error")
    }
}
