/*
 * Renders a view and all its children in grayscale when the remote setting "MENUSTYLE_ALL_GRAY"
 * equals "1". The companion functions apply the effect to any view, and GrayFrameLayout applies it
 * to itself when constructed.
 */
package com.renrofen.view

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renrofen.DefaultUrlProvider

class GrayFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        initialize(context, attrs)
    }

    companion object {

        /**
         * Reads the setting again on every access instead of caching it, so a value that changes
         * later affects views set up after the change.
         */
        val isUseGray: Boolean
            get() = "1" == DefaultUrlProvider.getInstance()
                .getBaseUrl("MENUSTYLE_ALL_GRAY")

        @JvmStatic
        fun reset(view: View?) {
            // Passing a null paint puts the view on a hardware layer with no color filter, which
            // removes the gray effect set by setUpGray.
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        @JvmStatic
        fun setUp(view: View?) {
            if (isUseGray) {
                setUpGray(view)
            }
        }

        @JvmStatic
        fun setUpGray(view: View?) {
            val paint = Paint()
            val saturation = ColorMatrix()
            // A saturation of 0 maps every color to its gray luminance, and the layer paint
            // applies this to everything drawn inside the view.
            saturation.setSaturation(0.0f)
            paint.colorFilter = ColorMatrixColorFilter(saturation)
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        if (isUseGray) {
            setUp(this)
        }
    }

}
