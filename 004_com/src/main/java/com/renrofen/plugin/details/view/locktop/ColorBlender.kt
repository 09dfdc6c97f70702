/*
 * Blends two colors by linearly interpolating each red, green and blue channel by the given ratio,
 * and returns a fully opaque color. The alpha of both inputs is ignored.
 */
package com.renrofen.plugin.details.view.locktop

import android.graphics.Color

object ColorBlender {

    /**
     * 过度渐变颜色
     * @param startColor 渐变开始颜色
     * @param endColor 渐变结束颜色
     * @param ratio 比率
     */
    @JvmStatic
    fun blendColor(startColor: Int, endColor: Int, ratio: Float): Int {
        val r = Color.red(startColor)
        val b = Color.blue(startColor)
        val g = Color.green(startColor)
        val r2 = Color.red(endColor)
        val b2 = Color.blue(endColor)
        val g2 = Color.green(endColor)
        // Adding 0.5 before truncating rounds to the nearest value. For example, red 0 to 255 at
        // ratio 0.5 gives 0 + 127.5 + 0.5 = 128. Ratio 0 returns the start channels and ratio 1
        // returns the end channels.
        return Color.argb(
            255,
            (r + ((r2 - r) * ratio + 0.5)).toInt(),
            (g + ((g2 - g) * ratio + 0.5)).toInt(),
            (b + ((b2 - b) * ratio + 0.5)).toInt()
        )
    }
}
