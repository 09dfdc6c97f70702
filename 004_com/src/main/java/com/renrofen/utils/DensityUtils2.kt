package com.renrofen.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.TextView

/**
 * Second set of size helpers on the 1920 x 1080 design canvas. An Int axis is 0 for width and 1
 * for height; a Boolean isHeight picks the height when true.
 */
object DensityUtils2 {
    private const val DESIGN_WIDTH = 1920f
    private const val DESIGN_HEIGHT = 1080f

    private fun ratio(width: Int, height: Int, isHeight: Boolean): Float =
        if (isHeight) height / DESIGN_HEIGHT else width / DESIGN_WIDTH

    private fun systemScale(px: Int, axis: Int): Int {
        val dm = Resources.getSystem().displayMetrics
        return (px * ratio(dm.widthPixels, dm.heightPixels, axis == 1) + 0.5f).toInt()
    }

    private fun contextScale(context: Context, size: Int, isHeight: Boolean): Float {
        val dm = context.resources.displayMetrics
        return size * ratio(dm.widthPixels, dm.heightPixels, isHeight)
    }

    @JvmStatic
    fun adapt(px: Int, axis: Int): Int = systemScale(px, axis)

    @JvmStatic
    fun scale(px: Int, axis: Int): Int = systemScale(px, axis)

    @JvmStatic
    fun getScaledSize(px: Int, axis: Int): Int = systemScale(px, axis)

    /**
     * Scaled by the width of the context's display.
     */
    @JvmStatic
    fun scaleSize(context: Context, size: Int): Float = contextScale(context, size, false)

    @JvmStatic
    fun scaleSize(context: Context, size: Int, isHeight: Boolean): Float = contextScale(context, size, isHeight)

    @JvmStatic
    fun convertWidth(context: Context, size: Int): Float = contextScale(context, size, false)

    @JvmStatic
    fun convertHeight(context: Context, size: Int): Float = contextScale(context, size, true)

    /**
     * Scaled by the height of the context's display.
     */
    @JvmStatic
    fun convertSize(context: Context, size: Int): Float = contextScale(context, size, true)

    @JvmStatic
    fun px2h(context: Context, size: Int): Float = contextScale(context, size, true)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun dp2px(context: Context, dp: Int): Float = dpToPx(context, dp)

    /**
     * Sets a design-canvas text size, scaled by the display height, in px.
     */
    @JvmStatic
    fun setTextSize(context: Context, textView: TextView, size: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contextScale(context, size, true))
    }
}
