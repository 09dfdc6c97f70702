/*
 * Extension that recolors a view's background gradient in place when that background is a
 * GradientDrawable. Any other background is left unchanged.
 */
package com.renrofen.libs.util

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View

object GradientDrawableUtil {
    fun View.updateGradientDrawableColor(
        startColor: Int,
        centerColor: Int,
        endColor: Int,
        centerColorOffset: Float
    ) {
        (background as? GradientDrawable)?.let { drawable ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val colors = intArrayOf(startColor, centerColor, endColor) //设置渐变开始, 中间，结束的颜色值
                // On API 29 and above, the offsets place start at 0, center at centerColorOffset
                // and end at 1. For example, 0.3 moves the middle color toward the start.
                val colorPress = floatArrayOf(0f, centerColorOffset, 1f)
                drawable.setColors(colors, colorPress)
            } else {
                val colors = intArrayOf(startColor, centerColor, endColor) //设置渐变开始, 中间，结束的颜色值
                // Without offsets the three colors are spaced evenly, so centerColorOffset has no
                // effect here.
                drawable.setColors(colors)
            }
        }
    }
}
