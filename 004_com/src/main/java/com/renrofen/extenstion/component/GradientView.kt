/*
 * Paints a horizontal three-stop linear gradient across the whole view, usually one solid color
 * that fades to transparent toward the right. The stop colors and positions live in a mutable
 * GradientConfig. setGradientColor and setGradientConfig change that config and then rebuild the
 * shader through updateShader. onSizeChanged also calls updateShader, so colors can be set before
 * or after layout. Nothing is drawn until a shader exists.
 */
package com.renrofen.extenstion.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class GradientView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Gradient axis. onSizeChanged sets it to the top edge (0,0)-(w,0), so the gradient changes
     * only along x and each column is a single color.
     */
    private val gradientRect = RectF()

    /**
     * The middle stop sits at 70% of the width and the end stop at 100%. With setGradientColor,
     * the color stays solid up to 0.7 and fades over the last 30%.
     */
    private var gradientConfig = GradientConfig(
        wPercent = 1f, middlePosition = 0.7f,
    )


    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    /**
     * 初始化渐变
     */
    private fun updateShader() {
        // A start color of 0 counts as not set yet. Zero size means layout has not happened, and
        // onSizeChanged will call back here later.
        if (gradientConfig?.startColor == 0  || width == 0
            || height == 0
        ) {
            return
        }
        val startAndEndColors =
            intArrayOf(
                gradientConfig?.startColor ?: 0, gradientConfig?.middleColor ?: 0,
                gradientConfig?.endColor ?: 0
            )
        // Stops are 0, middlePosition and endPosition, one for each color in the array above.
        val positions = floatArrayOf(
            0f, (gradientConfig?.middlePosition ?: 0.7)?.toFloat()!!,
            gradientConfig?.endPosition?.toFloat()!!
        )
        paint.shader = LinearGradient(
            gradientRect.left,
            gradientRect.top,
            gradientRect.right,
            gradientRect.bottom, startAndEndColors, positions, Shader.TileMode.CLAMP
        )
        // Redraws so a new shader shows up even when the size has not changed.
        invalidate()
    }


    /**
     * Keeps the low 24 RGB bits and puts alpha in the top byte. For example, 0xFF3366CC with alpha
     * 0 gives 0x003366CC. Alpha outside 0..255 throws.
     */
    private fun withAlpha(color: Int, alpha: Int): Int {
        require(alpha in 0..255) { "Alpha must be between 0 and 255" }
        val clearAlpha = color and 0xFFFFFF // 消除 alpha 部分
        val newAlpha = alpha shl 24 // 将 alpha 移到最高 8 位
        return clearAlpha or newAlpha
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Skipped until updateShader has built a shader, so an unconfigured view stays blank.
        if (paint.shader != null) {
            canvas?.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradientRect.set(0f, 0f, w.toFloat(), 0f)
        updateShader()
    }

    /**
     * 设置渐变的中心色值
     * @param color Int
     */
    fun setGradientColor(color: Int) {
        gradientConfig?.startColor = color
        gradientConfig?.middleColor = color
        // The end stop is the same RGB at alpha 0, so the gradient fades the color itself out.
        gradientConfig?.endColor = withAlpha(color, 0)
        updateShader()
    }

    /**
     * The lambda changes the live config in place, and the shader is rebuilt once after it
     * returns.
     */
    fun setGradientConfig(config: (GradientConfig) -> Unit) {
        config.invoke(gradientConfig)
        updateShader()
    }


    data class GradientConfig(
        /**
         * 宽度百分比 1.0 代表宽完全填满
         */
        var wPercent: Float = 1f,
        /**
         * 中间渐变色所在位置的比例
         */
        var middlePosition: Float = 0.5f,

        /**
         * 结束渐变色所在位置的比例
         */
        var endPosition: Float = 1f,


        /**
         * 开始位置的渐变色
         */
        var startColor: Int = 0,
        /**
         * 中间的渐变色
         */
        var middleColor: Int = 0,
        /**
         * 结束位置的渐变色
         */
        var endColor: Int = 0
    )


}
