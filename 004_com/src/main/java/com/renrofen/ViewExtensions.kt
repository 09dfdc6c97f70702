/*
 * View helpers for lookup by id or tag, dp-to-px conversion through DensityHelper, a
 * full-visibility check, detaching from the parent, and a uniform scale animation. ViewExtensions
 * exposes two of them as static methods.
 */
package com.renrofen

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.utils.DensityUtils

/**
 * Maps this value as a key code through SystemConfig's key mapper.
 */
internal fun Int.scaleForSystem(): Int = SystemConfig.getKeyMapper().mapKeyCode(this)

/**
 * View 查找等便捷扩展，统一减少样板代码。
 */
fun <T : View> View.findViewGeneric(id: Int): T? = findViewById(id)
fun <T : View> View.findViewByTagName(tag: String): T? = findViewWithTag(tag)

/**
 * 视图基础属性便捷转换。
 */
internal fun View.identityKey(): String = System.identityHashCode(this).toString()
internal fun Float.floatToPx(): Int = dpToPx()
internal fun Int.intToPx(): Int = toFloat().dpToPx()

/**
 * 是否完全可见（基于可见区域矩形的宽高）。
 */
fun View?.isFullyVisible(): Boolean {
    if (this == null) return false
    val rect = Rect()
    val partial = getLocalVisibleRect(rect)
    // Example: a 100x50 view whose visible rect spans 0..100 by 0..30 has a visible height of 30,
    // not 50, so the result is false. A view that is fully clipped fails at getLocalVisibleRect.
    return partial && (rect.right - rect.left) == measuredWidth && (rect.bottom - rect.top) == measuredHeight
}

/**
 * 将 dp 转换为 px（Float 版本）。
 */
internal fun Float.dpToPx(): Int = DensityUtils.DensityHelper.toPx(this)

/**
 * 将 dp 转换为 px（Int 版本）。
 */
internal fun Int.dpToPxInt(): Int = DensityUtils.DensityHelper.toPx(this.toFloat())

/**
 * 将 View 从父容器移除（若存在父级）。
 */
fun View.removeFromParent() {
    val viewParent = this.parent
    if (viewParent != null) {
        (viewParent as ViewGroup).removeView(this)
    }
}

fun View.scaleAnimated(targetScale: Float, duration: Long) {
    // Animates scaleX and scaleY from their current values to the same target over duration
    // milliseconds.
    this.animate().scaleX(targetScale).scaleY(targetScale).setDuration(duration).start()
}

/**
 * Entry points for callers that write `ViewExtensions.intToPx(816)` / `ViewExtensions.scaleAnimated(view, scale, 300)`.
 */
object ViewExtensions {
    @JvmStatic
    fun intToPx(value: Int): Int = value.intToPx()

    @JvmStatic
    fun scaleAnimated(view: View, targetScale: Float, duration: Long) = view.scaleAnimated(targetScale, duration)
}
