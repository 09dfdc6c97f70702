/*
 * A layout that paints a horizontal bar split by a dot: a rounded left segment, a circle and a
 * rounded right segment. Attributes read at construction set the dot radius, the segment thickness
 * and colour, and the margins and paddings that shift the dot and trim the outer ends. onMeasure
 * turns those values and the measured size into the two segment rectangles, and onDraw paints them
 * with the dot between. The public setters change a value, request layout so the rectangles are
 * rebuilt, and redraw, while setCircleColor lets a shader paint the dot.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.renrofen.libary.components.R

class LinePointView : RelativeLayout {
    private val segmentPaint = Paint()
    private val dotPaint = Paint()
    private var leftSegment = RectF()
    private var rightSegment = RectF()
    /**
     * leftMargin moves the dot and both inner segment ends right, and rightMargin moves them left;
     * the paddings only trim the outer ends. These fields are separate from the View's own margins
     * and padding.
     */
    private var leftMargin = 0f
    private var rightMargin = 0f
    private var rightPadding = 0f
    private var leftPadding = 0f
    private var dotRadius = 6f
    private var segmentHeight = 2f
    private var segmentColor = Color.GRAY
    /**
     * Not read from attributes, so the dot keeps this colour unless a shader is set.
     */
    private var dotColor = Color.parseColor("#E5E5E5")

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
        // ViewGroups skip onDraw by default, so without this nothing would be painted.
        setWillNotDraw(false)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        val styledAttrs = context?.obtainStyledAttributes(attrs, R.styleable.LinePointView)

        if (styledAttrs != null) {
            dotRadius = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_point_radio, 6).toFloat()
            segmentHeight = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_line_height, 2).toFloat()
            // This attribute sets the segment colour, not the dot's.
            segmentColor = styledAttrs.getColor(R.styleable.LinePointView_point_line_point_color, Color.GRAY)
            leftMargin = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_left_margin, 0).toFloat()
            rightMargin = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_right_margin, 0).toFloat()
            leftPadding = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_left_padding, 0).toFloat()
            rightPadding = styledAttrs.getDimensionPixelSize(R.styleable.LinePointView_point_line_right_padding, 0).toFloat()
        }

        styledAttrs?.recycle()

        segmentPaint.color = segmentColor
        segmentPaint.isAntiAlias = true

        dotPaint.color = dotColor
        dotPaint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A corner radius of half the thickness gives fully rounded ends.
        canvas?.drawRoundRect(leftSegment, segmentHeight / 2f, segmentHeight / 2f, segmentPaint)
        // The dot's centre x matches the gap left in onMeasure; for example, width 200, height 40,
        // radius 6 and no margins put the dot at (100, 17).
        canvas?.drawCircle(measuredWidth / 2f + leftMargin - rightMargin, (measuredHeight - dotRadius) / 2, dotRadius, dotPaint)
        canvas?.drawRoundRect(rightSegment, segmentHeight / 2f, segmentHeight / 2f, segmentPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Segment rectangles are rebuilt only here, so margin and padding setters request a new
        // measure pass.
        leftSegment.left = 0f + leftPadding
        // Example with height 40, radius 6 and thickness 2: top = (40 - 10) / 2 = 15 and bottom =
        // 17, so the segment's lower edge sits at the dot's centre y.
        leftSegment.top = (measuredHeight - (dotRadius * 2 - segmentHeight)) / 2f
        // measuredWidth / 2 is integer division here, so an odd width of 201 gives 100 while the
        // dot uses 100.5. With width 200 and radius 6, the left segment ends at 88 and the right
        // one starts at 112, leaving 12px on each side of the dot's centre.
        leftSegment.right = measuredWidth / 2 - dotRadius * 2 + leftMargin - rightMargin
        leftSegment.bottom = (measuredHeight - (dotRadius * 2 - segmentHeight)) / 2f + segmentHeight

        rightSegment.left = (measuredWidth / 2 + dotRadius * 2 + leftMargin) - rightMargin
        rightSegment.top = (measuredHeight - (dotRadius * 2 - segmentHeight)) / 2f
        rightSegment.right = measuredWidth - rightPadding
        rightSegment.bottom = (measuredHeight - (dotRadius * 2 - segmentHeight)) / 2f + segmentHeight
    }

    fun setCircleColor(shader: Shader) {
        // A shader on the paint replaces its solid colour when the circle is drawn.
        dotPaint.shader = shader
        invalidate()
    }

    fun setLinePointLeftMargin(leftMargin: Float) {
        this.leftMargin = leftMargin
        requestLayout()
        invalidate()
    }

    fun setLinePointRightMargin(rightMargin: Float) {
        this.rightMargin = rightMargin
        requestLayout()
        invalidate()
    }

    fun setLinePointLeftPadding(leftPadding: Float) {
        this.leftPadding = leftPadding
        requestLayout()
        invalidate()
    }

    fun setLinePointRightPadding(rightPadding: Float) {
        this.rightPadding = rightPadding
        requestLayout()
        invalidate()
    }
}
