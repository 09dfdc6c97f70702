/*
 * Top-level helpers for lenient number parsing, visibility, text colour and inflation. It also has
 * two time gates that keep their last timestamps in shared top-level variables, so all callers
 * share one window.
 */
package com.renrofen.utils

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.Size
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

var lastCheckTime = 0L
var lastThrottleTime = 0L

fun parseLongOrZero(str: String?): Long {
    return str?.toLongOrNull() ?: 0
}

fun String?.toLongOrZero(): Long = parseLongOrZero(this)

/**
 * Returns -1 rather than 0 on null or bad input, so a parsed 0 stays distinguishable.
 */
fun parseLongOrMinusOne(str: String?): Long {
    return str?.toLongOrNull() ?: -1
}

fun parseIntOrZero(str: String?): Int {
    return str?.toIntOrNull() ?: 0
}

/**
 * 获取View对应的String
 */
fun View.getViewString(@StringRes id: Int): String {
    return this.context.resources.getString(id)
}

/**
 * 显示View
 */
fun show(v: View?) {
    v?.visibility = View.VISIBLE
}

/**
 * 隐藏View
 */
fun hide(v: View?) {
    v?.visibility = View.GONE
}

/**
 * 设置字体颜色
 */
fun TextView.setTextColorRes(@ColorRes id: Int) {
    setTextColor(ContextCompat.getColor(context, id))
}

/**
 * 设置字体颜色
 */
fun TextView.setTextColorString(@Size(min = 1) colorStr: String) {
    // Color.parseColor throws IllegalArgumentException on an unrecognised colour string.
    setTextColor(Color.parseColor(colorStr))
}

/**
 * 速布局
 */
fun Context.inflate(
    @LayoutRes resource: Int,
    root: ViewGroup? = null,
    attachToRoot: Boolean = root != null
): View {
    return LayoutInflater.from(this).inflate(resource, root, attachToRoot)
}

fun isDebounced(duration: Long): Boolean {
    val currentTime = System.currentTimeMillis()
    // Take duration 500 with the last check at 1000. At 1300 the gap is 300, which falls in
    // 1..499, so this returns true and the timestamp stays. At 1500 the gap is 500, so it returns
    // false and the timestamp resets; a gap of 0 also resets.
    return if (currentTime - lastCheckTime in 1 until duration) {
        true
    } else {
        lastCheckTime = currentTime
        false
    }
}

fun throttle(callback: () -> Unit) {
    val currentTime = SystemClock.uptimeMillis()
    // Calls inside 1000 ms of the last run are dropped, not deferred.
    if (currentTime - lastThrottleTime > 1000) {
        callback()
        lastThrottleTime = currentTime
    }
}
