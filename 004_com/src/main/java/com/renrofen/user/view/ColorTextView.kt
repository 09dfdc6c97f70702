/*
 * A TextView that paints its text with a horizontal linear gradient built from XML color
 * attributes and rebuilds the shader whenever the text changes. It also keeps a per-view cache of
 * lookups by id.
 */
package com.renrofen.user.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
class ColorTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextView(context, attributeSet, defStyleAttr) {

    private var startColor = 0
    private var middleColor = 0
    private var endColor = 0

    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.ColorTextView)
        typedArray?.let {
            startColor = it.getColor(R.styleable.ColorTextView_start_color, 0)
            middleColor = it.getColor(R.styleable.ColorTextView_middle_color, 0)
            endColor = it.getColor(R.styleable.ColorTextView_end_color, 0)
            it.recycle()
        }
        updateGradient()
    }

    private fun updateGradient() {
        // The width is estimated as textSize times the character count rather than measured; for
        // example, 20px text of 5 characters gives a 100px gradient, and CLAMP extends the end
        // color beyond it.
        val width: Float = this.paint.textSize * this.text.length
        // A middle color of 0 counts as unset and gives a two-stop gradient; otherwise the middle
        // stop sits at 70% of the width.
        val colors = if (middleColor != 0) {
            intArrayOf(startColor, middleColor, endColor)
        } else {
            intArrayOf(startColor, endColor)
        }

        val positions = if (middleColor != 0) {
            floatArrayOf(0f, 0.7f, 1f)
        } else {
            floatArrayOf(0f, 1f)
        }

        val shader = LinearGradient(
            0f, 0f, width, 0f, colors, positions, Shader.TileMode.CLAMP
        )

        this.paint.shader = shader
        invalidate()
    }

    /**
     * The TextView constructor calls setText before init runs, so this first rebuild sees every
     * color as 0; init rebuilds again once the attributes are read.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        updateGradient()
    }

    private var viewCache = mutableMapOf<Int, View?>()

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only found views are cached, so a missing id is searched again on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) viewCache[id] = view
        }
        return view
    }
}
