/*
 * An ImageView that stretches its image to fill its bounds and, while focused, draws a white
 * rounded outline over it. The corner radius and a switch to turn the outline off come from XML
 * attributes. onMeasure resizes the outline rectangle to the measured size, and onDraw paints it
 * after the image.
 */
package com.renrofen.plugin.details.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

import tv.newtv.plugin.mainpage.R

@SuppressLint("AppCompatCustomView")
open class RoundFocusImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private var cornerSize: Float = 0f
    private var strokeWidth: Int = 0
    protected var mPaint: Paint? = null
    private val mRect = RectF()
    private var mEnableHighLight = true

    init {
        initialize(context, attrs)
    }

    private fun initialize(context: Context?, attrs: AttributeSet?) {
        // Falls back to a zero stroke width when the context is null.
        strokeWidth = context?.resources?.getDimensionPixelSize(R.dimen.height_2px) ?: 0
        val obtainStyledAttributes = context?.obtainStyledAttributes(attrs, R.styleable.RoundFocusImageView)

        if (obtainStyledAttributes != null) {
            cornerSize = obtainStyledAttributes.getDimensionPixelSize(
                    R.styleable.RoundFocusImageView_corner_radios, 0).toFloat()
            mEnableHighLight = obtainStyledAttributes.getBoolean(
                    R.styleable.RoundFocusImageView_corner_high_light_enable, true)
        }
        // The typed array is recycled only after both attributes are read.
        obtainStyledAttributes?.recycle()

        mPaint = Paint()
        mPaint?.isAntiAlias = true
        mPaint?.color = Color.WHITE
        mPaint?.style = Paint.Style.STROKE

        mPaint?.strokeWidth = strokeWidth.toFloat()
        // This runs after the ImageView constructor has applied the XML, so it replaces any
        // scaleType given there.
        scaleType = ScaleType.FIT_XY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Drawn after super.onDraw so the outline sits on top of the image, and only while focus
        // is present.
        if (mPaint != null && hasFocus() && mEnableHighLight) {
            // The stroke is centred on the rectangle's edge, so half its width lies outside the
            // view's bounds.
            canvas.drawRoundRect(mRect, cornerSize, cornerSize, mPaint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Recomputed on every measure so the outline follows the view's current size.
        mRect.left = 0f
        mRect.top = 0f
        mRect.right = measuredWidth.toFloat()
        mRect.bottom = measuredHeight.toFloat()
    }
}
