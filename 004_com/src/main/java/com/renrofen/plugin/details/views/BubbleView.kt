/*
 * Draws a speech-bubble background behind its children: a rounded rectangle with a triangular
 * arrow centred on its top edge and pointing up. Colours, sizes and stroke width come from
 * BubbleView XML attributes, read once at construction. Each dispatchDraw first paints the full
 * shape with a vertical gradient. It then repaints the shape inset by the stroke width in the
 * solid background colour, so only a gradient border of that width stays visible before the
 * children draw on top. The gradient shader is built lazily and dropped on every size change.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt

import tv.newtv.plugin.mainpage.R

open class BubbleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr ?: 0) {

    private var path: Path = Path()

    private val paint: Paint = Paint()

    // 背景色
    @ColorInt
    private var backgroundColor: Int = Color.BLACK

    // 描边渐变
    private var strokeStartColor: Int = Color.BLACK
    private var strokeEndColor: Int = Color.BLACK

    // 箭头高度
    private var arrowSize: Float = 12f

    // 圆角
    private var cornerRadius: Int = 18

    // 描边宽度
    private var strokeWidth: Float = 1f

    init {
        paint.isAntiAlias = true
        // Attribute defaults are used as raw pixels, and the TypedArray is recycled once all six
        // values are read.
        context.obtainStyledAttributes(attrs, R.styleable.BubbleView).apply {
            backgroundColor = getColor(R.styleable.BubbleView_bubble_background_color, Color.BLACK)
            strokeStartColor = getColor(R.styleable.BubbleView_bubble_stroke_start_color, Color.BLACK)
            strokeEndColor = getColor(R.styleable.BubbleView_bubble_stroke_end_color, Color.BLACK)
            arrowSize = getDimension(R.styleable.BubbleView_bubble_arrow_size, 12f)
            // The corner dimension is truncated to whole pixels, so 18.7 becomes 18.
            cornerRadius = getDimension(R.styleable.BubbleView_bubble_corner_radio, 18f).toInt()
            strokeWidth = getDimension(R.styleable.BubbleView_bubble_stroke_width, 1f)
            recycle()
        }
    }

    /**
     * A null canvas draws nothing. A null color keeps the paint's current color, so the stroke
     * pass only needs to swap the shader.
     */
    private fun drawBubble(canvas: Canvas?, @ColorInt color: Int?, offset: Float) {

        canvas?.run {
            color?.let {
                paint.color = it
            }

            paint.isAntiAlias = true

            drawBody(this, paint, offset)
            drawArrow(this, paint, offset)
        }
    }

    private fun drawBody(canvas: Canvas, paint: Paint, offset: Float) {
        val bodyPath: Path = Path()
        val bodyRect = RectF()
        // The body starts arrowSize below the top so the arrow fits above it; width 200, height
        // 100, arrowSize 12 and offset 1 give the rect (1, 13, 199, 99).
        bodyRect.set(
                offset,
                offset + arrowSize,
                measuredWidth - offset,
                measuredHeight - offset
        )
        bodyPath.addRoundRect(
                bodyRect,
                cornerRadius.toFloat(),
                cornerRadius.toFloat(),
                Path.Direction.CW
        )
        bodyPath.close()
        canvas.drawPath(bodyPath, paint)
    }

    private fun drawArrow(canvas: Canvas, paint: Paint, offset: Float) {
        val bodyPath: Path = Path()
        val half = offset / 2

        // The base lies on the body's top edge and reaches arrowSize to each side of centre, less
        // half the offset; width 200, arrowSize 12 and offset 2 give the corners (89, 14), apex
        // (100, 3) and (111, 14).
        bodyPath.moveTo(
                measuredWidth / 2f - arrowSize + half,
                arrowSize + offset
        )
        bodyPath.lineTo(
                measuredWidth / 2f,
                offset + half
        )
        bodyPath.lineTo(
                measuredWidth / 2f + arrowSize - half,
                arrowSize + offset
        )
        bodyPath.close()
        canvas.drawPath(bodyPath, paint)
    }

    private var gradient: LinearGradient? = null

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        gradient = null
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // 绘制描边
        if (gradient == null) {
            // Equal x coordinates make the gradient run top to bottom only. It is built from the
            // current size and reused until the size changes.
            gradient = LinearGradient(
                    (measuredWidth shl 1).toFloat(),
                    0f,
                    (measuredWidth shl 1).toFloat(),
                    measuredHeight.toFloat(),
                    strokeStartColor,
                    strokeEndColor,
                    Shader.TileMode.CLAMP
            )
        }
        // In the stroke pass the whole shape, at offset 0, is filled by the gradient.
        paint.shader = gradient
        drawBubble(canvas, null, 0f)

        // The shader must be cleared first, or the fill pass would draw the gradient instead of
        // backgroundColor.
        paint.shader = null
        // 绘制填充
        drawBubble(canvas, backgroundColor, strokeWidth)
        super.dispatchDraw(canvas)
    }


    private val viewCache = mutableMapOf<Int, View>()

    fun clearCache() {
        viewCache.clear()
    }

    /**
     * Calls findViewById only on a cache miss and stores only non-null results, so an id that is
     * not found is searched again on each call.
     */
    fun getCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }


}
