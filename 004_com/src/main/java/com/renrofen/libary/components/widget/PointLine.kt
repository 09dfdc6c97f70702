/*
 * A layout that paints a horizontal line through its vertical centre with a filled dot on it, and
 * can draw only the half on one side of the dot. Attributes read at construction give the colours,
 * line thickness, dot radius and the two hide flags, and setHiddenLines changes the flags at run
 * time. onDraw computes all geometry from the current measured size and padding, so only a redraw
 * is needed after a change.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.renrofen.libary.components.R

class PointLine : RelativeLayout {
    /**
     * Shared by the line and the dot; onDraw resets colour and style before drawing each one, so
     * the order of steps there matters.
     */
    private val paint = Paint()
    private var dotColor: Int = Color.WHITE
    private var lineColor: Int = Color.WHITE
    private var lineHeight = 1f
    private var dotRadius = 2f
    private var noLeftLine: Boolean = false
    private var noRightLine: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        // Needed for a ViewGroup to have onDraw called.
        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val styledAttrs = context?.obtainStyledAttributes(attrs, R.styleable.PointLine)

        if (styledAttrs != null) {
            lineHeight = styledAttrs.getDimensionPixelSize(R.styleable.PointLine_point_line_height, 1).toFloat()
            dotColor = styledAttrs.getColor(R.styleable.PointLine_point_color, Color.WHITE)
            lineColor = styledAttrs.getColor(R.styleable.PointLine_point_line_color, Color.WHITE)
            // The dot radius in pixels comes from this attribute, with a default of 2.
            dotRadius = styledAttrs.getDimensionPixelSize(R.styleable.PointLine_point_corner_radio, 2).toFloat()
            noLeftLine = styledAttrs.getBoolean(R.styleable.PointLine_point_no_left_line, false)
            noRightLine = styledAttrs.getBoolean(R.styleable.PointLine_point_no_right_line, false)
        }

        styledAttrs?.recycle()

        // This colour is overwritten at the start of every draw, so it never shows.
        paint.color = Color.GRAY
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    fun setHiddenLines(leftLine: Boolean, rightLine: Boolean) {
        this@PointLine.noLeftLine = leftLine
        this@PointLine.noRightLine = rightLine
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The dot and the split point shift by paddingLeft minus paddingRight; for example, width
        // 100 with paddingLeft 10 gives centerX 60. The full line still spans the whole width.
        val centerX = measuredWidth / 2f + paddingLeft - paddingRight
        val centerY = measuredHeight / 2f

        paint.color = lineColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineHeight

        // Checked in order: if both flags are true, the first branch wins and the right half is
        // drawn, so both halves are never hidden at once.
        when {
            // With noLeftLine set, only the part from the dot to the right edge is drawn.
            noLeftLine ->
                canvas?.drawLine(centerX, measuredHeight / 2f, measuredWidth.toFloat(), measuredHeight / 2f, paint)

            noRightLine ->
                canvas?.drawLine(0f, measuredHeight / 2f, centerX, measuredHeight / 2f, paint)

            !noLeftLine && !noRightLine ->
                canvas?.drawLine(0f, measuredHeight / 2f, measuredWidth.toFloat(), measuredHeight / 2f, paint)
        }

        // The dot is drawn last so that it sits over the line.
        paint.color = dotColor
        paint.style = Paint.Style.FILL
        canvas?.drawCircle(centerX, centerY, dotRadius, paint)
    }
}
