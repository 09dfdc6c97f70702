/*
 * Shared Kotlin helpers for view visibility and resource lookups, Glide poster loading,
 * null-tolerant parsing, a LiveData filter that drops repeated values, and two time gates. Each
 * gate keeps its last time in a top-level var, so every caller in the process shares one window
 * per gate.
 */
@file:JvmName("KTExtensionKt")

package com.renrofen.aitv2.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.Size
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions
import com.renrofen.aitv2.R

/**
 * Uptime in ms of the last run; it starts at 0, so the first call passes once the device has been
 * up for more than a second.
 */
var lastThrottleTime: Long = 0
fun runThrottled(callback:()->Unit){
    val currentTime = SystemClock.uptimeMillis()

    // 计算时间差
    val elapsedTime = currentTime - lastThrottleTime
    // The gap must be strictly over 1000 ms: after a run at 5000, a call at 5800 is dropped and
    // one at 6001 runs. Dropped calls leave the time unchanged.
    if (elapsedTime > 1000) {
        callback.invoke()
        lastThrottleTime = currentTime
    }
}

/**
 * Posts a value only when it differs (by equals) from the last one seen, and the first value
 * always passes. Nulls update the remembered value but are never posted, and postValue delivers
 * later on the main thread, so quick successive values may merge.
 */
fun <T> LiveData<T>.distinctUntilChanged(): MutableLiveData<T>
        = MediatorLiveData<T>()
        .also {
            var firstTime = false
            var previousValue: T? = null

            it.addSource(this) { value ->
                if (!firstTime || value != previousValue) {
                    firstTime = true
                    previousValue = value
                    value?.let(it::postValue)
                }
            }
        }

fun Context.resolveColor(@ColorRes colorRes: Int): Int {
    return resources.getColor(colorRes)
}
fun View.getResourceString(@StringRes stringRes: Int): String = context.resources.getString(stringRes)

fun View.hide() {
    this.visibility = View.GONE
}
fun View.show2() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

fun View.isVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

fun Context.inflateLayout(@LayoutRes layoutRes: Int,
                          root: ViewGroup? = null,
                          attachToRoot: Boolean = root != null): View {
    return LayoutInflater.from(this).inflate(layoutRes, root, attachToRoot)
}

fun ImageView.loadImage(url: String?,
                        placeholderRes: Int = R.drawable.ai_rectangle_poster_default_image,
                        errorRes: Int = R.drawable.ai_rectangle_poster_default_image) {
    // RGB_565 uses 2 bytes per pixel instead of 4, giving up alpha for memory. The placeholder
    // shows while loading and the error drawable on failure.
    Glide
            .with(context)
            .load(url)
            .apply(RequestOptions()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(placeholderRes)
                    .error(errorRes))
            .into(this)

}

fun ImageView.loadImageTransformed(url: String?,
                                   transition: Transformation<Bitmap>,
                                   placeholderRes: Int = R.drawable.ai_rectangle_poster_default_image,
                                   errorRes: Int = R.drawable.ai_rectangle_poster_default_image) {
    Glide
            .with(context)
            .load(url)
            .apply(RequestOptions()
                    .transform(transition)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .placeholder(placeholderRes)
                    .error(errorRes))
            .into(this)
}


fun View.showToast(@StringRes stringRes: Int) {
    Toast.makeText(context, getResourceString(stringRes), Toast.LENGTH_LONG).show()
}

/**
 * Null or empty input gives an empty string; otherwise leading and trailing whitespace is
 * stripped, so "  a b " becomes "a b".
 */
fun trim(value: String?) = if (value.isNullOrEmpty()) "" else value
        .replace("^\\s*|\\s*\$".toRegex(), "")

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    setTextColor(context.resources.getColor(colorRes))
}
fun TextView.setTextColorHex(@Size(min = 1)colorStr: String){
    setTextColor(Color.parseColor(colorStr))
}

fun parseIntOrZero(src: String?) = src?.toIntOrNull() ?: 0

fun parseLongOrZero(src: String?) = src?.toLongOrNull() ?: 0L

/**
 * The -1 separates missing or non-numeric input ("12a", null) from a real "0".
 */
fun parseLongOrMinusOne(src: String?) = src?.toLongOrNull() ?: -1L

var lastCheckTime = 0L
/**
 * Returns true while under TIME_LIMIT ms have passed since the recorded time, without moving that
 * time; otherwise it records now and returns false. With 500: false at 1000, true at 1300, then
 * false at 1600, which restarts the window. Zero elapsed also counts as not recent.
 */
fun isRecentCall(TIME_LIMIT: Long):Boolean{
    val currentTime = System.currentTimeMillis()
    val elapsedTime = currentTime - lastCheckTime
    return if (elapsedTime in 1 until TIME_LIMIT) {
        return true
    } else {
        lastCheckTime = currentTime
        false
    }
}
