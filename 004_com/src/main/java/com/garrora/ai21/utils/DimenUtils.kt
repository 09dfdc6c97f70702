package com.garrora.ai21.utils

import android.view.View
import android.view.ViewGroup
import com.renrofen.libs.Libs
import com.renrofen.utils.DensityUtils2

/**
 * Sizes of the AI21 views, given on the 1920 x 1080 design canvas and scaled to the screen's
 * width.
 */
object DimenUtils {

    @JvmStatic
    fun scale(px: Int): Int = DensityUtils2.scale(px, 0)

    @JvmStatic
    fun dp(px: Int): Int = scale(px)

    @JvmStatic
    fun dp2px(px: Int): Int = scale(px)

    /** scales a view's design size (its layout width and height, margins and padding) */
    @JvmStatic
    fun autoSize(view: View) {
        view.layoutParams?.let { lp ->
            if (lp.width > 0) lp.width = scale(lp.width)
            if (lp.height > 0) lp.height = scale(lp.height)
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.setMargins(scale(lp.leftMargin), scale(lp.topMargin), scale(lp.rightMargin), scale(lp.bottomMargin))
            }
            view.layoutParams = lp
        }
        view.setPadding(scale(view.paddingLeft), scale(view.paddingTop), scale(view.paddingRight), scale(view.paddingBottom))
    }

    @JvmStatic
    fun getString(resId: Int): String = Libs.get().getContext().getString(resId)
}
