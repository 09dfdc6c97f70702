/*
 * Draws the text of a TextView with a horizontal three-stop linear gradient that is either
 * animated or fixed, depending on the gradient attribute. Attributes read at construction set the
 * colours, the step speed and the mode. In the animated mode, each onDraw moves three colour
 * offsets that bounce between 0 and 255 and turns each offset into a blend of the start and end
 * colours. It then installs a new shader and invalidates, so drawing repeats while the view is
 * attached. The static mode builds a shader from the start, middle and end colours on every draw
 * and on every setText.
 */
package com.renrofen.libary.components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

import com.renrofen.libary.components.R

@SuppressLint("AppCompatCustomView")
class GradientColorTextView : TextView {
    private val stopPositions = floatArrayOf(0.0f, 0.5f, 1.0f)
    /**
     * Offsets use a 0..255 scale and are divided by 255 to get a blend ratio. The staggered
     * negative starts hold the middle and end stops at the start colour until they climb past 0,
     * so the three stops move out of phase.
     */
    private val colorOffsets = intArrayOf(0, -60, -120)
    /**
     * Each entry is +1 or -1 and flips when its offset reaches a bound.
     */
    private val colorDirections = intArrayOf(1, 1, 1)

    private var startColor: Int = Color.BLACK
    private var middleColor: Int = Color.GRAY
    private var endColor: Int = Color.WHITE
    /**
     * A value of 1 selects the animated gradient, and any other value selects the static one.
     */
    private var gradient: Int = 1
    /**
     * This amount is added to or taken from each offset per frame; at 3, an offset climbs from 0
     * to 255 in 85 frames.
     */
    private var colorSpeed: Int = 3

    /**
     * Reused by every animated frame and overwritten in place before each new shader is built.
     */
    private var gradientColors = intArrayOf(Color.BLACK, Color.BLACK, Color.BLACK)
    private var detached = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    // Moves the offset by the speed and reverses direction at the 0..255 bounds.
    private fun stepColorOffset(colorIndex: Int) {
        // An offset can overshoot 0 by less than colorSpeed before its direction turns; it is held
        // at 255 on the way up.
        colorOffsets[colorIndex] += (colorSpeed * colorDirections[colorIndex])

        if (colorOffsets[colorIndex] >= 255) {
            colorOffsets[colorIndex] = 255
            colorDirections[colorIndex] = -1
        } else if (colorOffsets[colorIndex] <= 0) {
            colorDirections[colorIndex] = 1
        }
    }

    private fun blendColor(ratio: Float, previousColor: Int, targetColor: Int): Int {
        val previousRed = Color.red(previousColor)
        val previousBlue = Color.blue(previousColor)
        val previousGreen = Color.green(previousColor)

        // A negative ratio, meaning an offset still below 0, yields the unblended previous colour.
        // Both paths return opaque colours because Color.rgb sets full alpha.
        if (ratio < 0) {
            return Color.rgb(previousRed, previousGreen, previousBlue)
        }

        val targetRed = Color.red(targetColor)
        val targetBlue = Color.blue(targetColor)
        val targetGreen = Color.green(targetColor)

        // Linear interpolation per channel, truncated by toInt: a ratio of 0.5 from black to white
        // gives 127 in each channel.
        val finalRed = (previousRed + ratio * (targetRed - previousRed)).toInt()
        val finalGreen = (previousGreen + ratio * (targetGreen - previousGreen)).toInt()
        val finalBlue = (previousBlue + ratio * (targetBlue - previousBlue)).toInt()

        return Color.rgb(finalRed, finalGreen, finalBlue)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val styledAttrs = context?.obtainStyledAttributes(attrs, R.styleable.GradientColorTextView)

        if (styledAttrs != null) {
            startColor = styledAttrs.getColor(R.styleable.GradientColorTextView_start_color, Color.BLACK)
            middleColor = styledAttrs.getColor(R.styleable.GradientColorTextView_middle_color, Color.GRAY)
            endColor = styledAttrs.getColor(R.styleable.GradientColorTextView_end_color, Color.WHITE)
            colorSpeed = styledAttrs.getInt(R.styleable.GradientColorTextView_color_speed, 3)
            gradient = styledAttrs.getInt(R.styleable.GradientColorTextView_gradient, 1)
        }

        styledAttrs?.recycle()
    }

    private fun applyAnimatedGradient() {
        // The gradient span is approximated as one text size per character, so 16px text of 5
        // characters gives 80px; CLAMP repeats the end colour past that point.
        val textLength = paint.textSize * text.length

        gradientColors[0] = blendColor(colorOffsets[0] / 255f, startColor, endColor)
        gradientColors[1] = blendColor(colorOffsets[1] / 255f, startColor, endColor)
        gradientColors[2] = blendColor(colorOffsets[2] / 255f, startColor, endColor)

        val gradient = LinearGradient(0f, 0f, textLength, 0f, gradientColors, stopPositions, Shader.TileMode.CLAMP)
        paint.shader = gradient
        // Invalidating from inside onDraw schedules another frame, which is what keeps the
        // animation running.
        invalidate()
    }

    private fun applyStaticGradient() {
        val textLength = paint.textSize * text.length
        val staticColors = intArrayOf(startColor, middleColor, endColor)
        // The middle colour sits at 70% of the span, not at the centre.
        val staticStops = floatArrayOf(0f, 0.7f, 1f)

        val gradient = LinearGradient(0f, 0f, textLength, 0f, staticColors, staticStops, Shader.TileMode.CLAMP)
        paint.shader = gradient
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing the flag and invalidating restarts the draw loop that detaching ended.
        detached = false
        invalidate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops onDraw from rebuilding shaders and invalidating, which ends the animation loop.
        detached = true
    }

    override fun onDraw(canvas: Canvas?) {
        // The text is drawn here with the shader from the previous pass, so a newly built shader
        // shows on the next frame.
        super.onDraw(canvas)

        if (detached) {
            return
        }

        if (gradient == 1) {
            gradientColors.forEachIndexed { index, _ ->
                stepColorOffset(index)
            }
            applyAnimatedGradient()
        } else {
            applyStaticGradient()
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        // Only the static mode rebuilds here because its span depends on text length; the animated
        // mode picks up the new length on its next draw.
        if (gradient != 1) {
            applyStaticGradient()
        }
    }
}
