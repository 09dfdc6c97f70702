/*
 * Draws a horizontal line along the bottom of the view with a triangular notch pointing up over
 * the horizontal centre of an anchor view, and fills that triangle with a second colour.
 * setAnchorView records the anchor's visible rectangle and invalidates the view. onDraw then
 * builds both paths from that rectangle and the size attributes, reusing one Path and one Paint.
 */
package com.renrofen.libary.components.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renrofen.libary.components.R

class VernierView : View {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    /**
     * Runs in the constructor body after the property initializers, so the defaults below act as
     * fallbacks for missing attributes.
     */
    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        context?.obtainStyledAttributes(attrs, R.styleable.VernierView)?.apply {
            vernierWidth =
                getDimensionPixelSize(R.styleable.VernierView_vernier_width, vernierWidth)
            vernierHeight =
                getDimensionPixelSize(R.styleable.VernierView_vernier_height, vernierHeight)
            lineSize =
                getDimensionPixelSize(R.styleable.VernierView_vernier_line_size, lineSize)
            lineColor = getColor(R.styleable.VernierView_vernier_line_color, lineColor)
            fillColor = getColor(R.styleable.VernierView_vernier_color, fillColor)
        }?.recycle()
        paint.color = Color.WHITE
        paint.strokeWidth = 2.0f
        paint.isAntiAlias = true
    }

    private var indicatorBounds = RectF()
    private val path = Path()
    private val paint = Paint()
    private var lineColor = Color.WHITE
    private var fillColor = Color.WHITE
    private var vernierWidth: Int = 20
    private var vernierHeight: Int = 20
    private var lineSize: Int = 2

    /**
     * The rectangle is in window coordinates, and onDraw uses its x values directly, so the notch
     * lines up only when this view's left edge is at the window's left. A null view leaves the
     * bounds empty, and then nothing is drawn.
     */
    fun setAnchorView(view: View?) {
        indicatorBounds.setEmpty()
        val rect = Rect()
        view?.getGlobalVisibleRect(rect)
        indicatorBounds.set(rect)
        path.reset()
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (indicatorBounds.isEmpty) return
        // Example: anchor left 100 and width 60 with vernierWidth 20 give left = 100 + 40 / 2 =
        // 120, so the notch spans x 120 to 140 with its tip at 130.
        val left = indicatorBounds.left + (indicatorBounds.width() - vernierWidth) / 2
        path.reset()
        // The fill triangle is inset by lineSize: with lineSize 2 and vernierHeight 20 its points
        // are (122, h), (130, h - 16) and (138, h), which keeps it inside the stroked outline.
        path.moveTo(left + lineSize, measuredHeight.toFloat())
        path.lineTo(
            left + lineSize + vernierWidth / 2 - lineSize,
            measuredHeight - vernierHeight + 2 * lineSize.toFloat()
        )
        path.lineTo(
            left + vernierWidth - lineSize,
            measuredHeight.toFloat()
        )
        // Style and colour are set before each pass because the same Paint serves both the fill
        // and the stroke.
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.color = fillColor
        canvas?.drawPath(path, paint)


        path.reset()
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
        paint.color = lineColor
        // The stroke runs lineSize above the bottom from x 0 to the notch, rises to the tip at
        // vernierHeight, drops back down and continues to the full width.
        path.moveTo(0.0f, measuredHeight - lineSize.toFloat())
        path.lineTo(left, measuredHeight - lineSize.toFloat())
        path.lineTo(
            left + vernierWidth / 2,
            measuredHeight - vernierHeight.toFloat()
        )
        path.lineTo(
            left + vernierWidth,
            measuredHeight - lineSize.toFloat()
        )
        path.lineTo(measuredWidth.toFloat(), measuredHeight - lineSize.toFloat())
        canvas?.drawPath(path, paint)
    }
}
