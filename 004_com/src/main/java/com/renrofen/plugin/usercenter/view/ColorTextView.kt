/*
 * A TextView that paints its text with a horizontal linear gradient built from start, middle and
 * end colours read from XML attributes. The gradient is set as the paint shader after the
 * attributes are read and again after every setText, so its width follows the current text length.
 */
package com.renrofen.plugin.usercenter.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView
import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
class ColorTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0

) : TextView(context, attrs, defStyleAttr) {

    /**
     * Colour attributes; each defaults to 0 when the attribute is absent.
     */
    private var startColor = 0
    private var middleColor = 0
    private var endColor = 0

    /**
     * Any applyGradient call made during TextView's own construction runs with all colours still
     * 0, so the gradient is built again here once the attributes have been read.
     */
    init {
        initAttrs(context, attrs)
        applyGradient()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ColorTextView)
        if (array != null) {
            startColor = array.getColor(R.styleable.ColorTextView_start_color, 0)
            middleColor = array.getColor(R.styleable.ColorTextView_middle_color, 0)
            endColor = array.getColor(R.styleable.ColorTextView_end_color, 0)
            array.recycle()
        }
    }

    private fun applyGradient() {
        val text = this.text
        // This is an estimate of the text width: 4 characters at textSize 40 give a 160px span.
        // Beyond it, CLAMP keeps the end colour.
        val width = text.length * paint.textSize
        val gradient: LinearGradient
        // A middle colour of 0 selects the two-stop gradient. With three stops, the middle colour
        // sits at 70% of the width.
        if (middleColor != 0) {
            gradient =
                LinearGradient(
                    0f, 0f, width, 0f,
                    intArrayOf(startColor, middleColor, endColor),
                    floatArrayOf(0f, 0.7f, 1f), Shader.TileMode.CLAMP
                )

        } else {
            gradient =
                LinearGradient(
                    0f, 0f, width, 0f,
                    intArrayOf(startColor, endColor),
                    floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
                )
        }
        paint.setShader(gradient)
        invalidate()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        applyGradient()
    }

}
