/*
 * Three ways to scale a size through DensityHelper that differ only in the Context used. scaleWith
 * returns the value unchanged when the Context is null.
 */
package com.renrofen

import android.content.Context
import com.renrofen.utils.DensityUtils

/**
 * 按传入 Context 缩放；Context 为空时返回原值。
 */
internal fun Int.scaleWith(context: Context?): Int {
    return if (context != null) DensityUtils.DensityHelper.scaleSize(context, this) else this
}

/**
 * 应用级缩放。
 */
internal fun Int.scaleForApp(): Int {
    return DensityUtils.DensityHelper.scaleSize(getApplicationContext(), this)
}

/**
 * 按当前 Context 缩放。
 */
fun Context.scale(value: Int): Int {
    return DensityUtils.DensityHelper.scaleSize(this, value)
}
