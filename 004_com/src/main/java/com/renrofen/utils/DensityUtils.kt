package com.renrofen.utils

import android.content.Context
import android.content.res.Resources

/**
 * Size helpers for the TV layouts. Layout sizes are designed on a 1920 x 1080 canvas: axis 0 scales
 * by the screen width, axis 1 by the screen height.
 */
object DensityUtils {
    private const val DESIGN_WIDTH = 1920f
    private const val DESIGN_HEIGHT = 1080f

    private fun metrics() = Resources.getSystem().displayMetrics

    /**
     * dp to px with the system density, rounded.
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * metrics().density + 0.5f).toInt()

    /**
     * A design-canvas size scaled to the screen along [axis] (0 = width, 1 = height).
     */
    @JvmStatic
    fun scaleSize(size: Int, axis: Int): Int {
        val dm = metrics()
        val ratio = if (axis == 0) dm.widthPixels / DESIGN_WIDTH else dm.heightPixels / DESIGN_HEIGHT
        return (size * ratio + 0.5f).toInt()
    }

    /**
     * A design-canvas px size scaled by the screen width.
     */
    @JvmStatic
    fun scalePx(px: Int): Int = scaleSize(px, 0)

    /**
     * A design-canvas size scaled by the width of the context's display.
     */
    @JvmStatic
    fun getPixelSize(context: Context, size: Int): Int = DensityHelper.scaleSize(context, size)

    /**
     * Sets the density of [resources] so that the screen width is [designWidth] dp wide.
     */
    @JvmStatic
    fun getAdaptedResources(context: Context, resources: Resources, designWidth: Int): Resources {
        val dm = resources.displayMetrics
        val density = dm.widthPixels.toFloat() / designWidth
        dm.density = density
        dm.scaledDensity = density * (context.resources.displayMetrics.scaledDensity /
                context.resources.displayMetrics.density)
        dm.densityDpi = (density * 160).toInt()
        return resources
    }

    object DensityHelper {
        /**
         * A design-canvas size scaled by the width of the context's display.
         */
        @JvmStatic
        fun scaleSize(context: Context, size: Int): Int {
            val width = context.resources.displayMetrics.widthPixels
            return (size * width / DESIGN_WIDTH + 0.5f).toInt()
        }

        @JvmStatic
        fun toPx(dp: Float): Int = dpToPx(dp)

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Float = DensityUtils2.dpToPx(context, dp)
    }
}
