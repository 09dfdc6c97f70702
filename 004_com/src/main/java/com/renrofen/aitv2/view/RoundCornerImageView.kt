/*
 * Shows an image with its four corners rounded off: after the image and any overlay a subclass
 * draws, the corner areas outside a quarter circle are erased to transparent. The radius comes
 * from the corner_radius XML attribute, and zero turns the rounding off. Four corner paths are
 * rebuilt on each size change, or built on the first draw if no size change has yet built them.
 * They are drawn with a CLEAR paint on a hardware layer.
 */
package com.renrofen.aitv2.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatImageView
import com.renrofen.aitv2.R

/**
 * 圆角的ImageView
 */
open class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Radius in pixels, read once from the attribute. When it is 0, no paths or paint are created
     * and nothing is erased.
     */
    private var cornerRadius = 0f

    private val topLeftPath = Path()
    private val topLeftRect = RectF()
    private val topRightPath = Path()
    private val topRightRect = RectF()
    private val bottomLeftPath = Path()
    private val bottomLeftRect = RectF()
    private val bottomRightPath = Path()
    private val bottomRightRect = RectF()
    /**
     * Stays null until initCorners runs, and onDraw uses that null to decide whether the paths
     * still need building.
     */
    private var clearPaint: Paint? = null

    init {
        //这里要默认初始化得成员变量
        val array =
            context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView)
        cornerRadius =
            array.getDimensionPixelSize(
                R.styleable.RoundCornerImageView_corner_radius,
                0
            ).toFloat()
        array.recycle()
    }

    private fun drawCorners(canvas: Canvas) {
        // Needs initCorners to have run first, because the non-null assertions throw while
        // clearPaint is null.
        canvas.drawPath(topLeftPath, clearPaint!!)
        canvas.drawPath(topRightPath, clearPaint!!)
        canvas.drawPath(bottomLeftPath, clearPaint!!)
        canvas.drawPath(bottomRightPath, clearPaint!!)
    }

    private fun initCorners(width: Int, height: Int) {
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The view gets its own layer, so CLEAR erases pixels of this view only and not what lies
        // behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        clearPaint?.color = 0
        clearPaint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Resetting keeps a resize from adding new outlines onto the old ones.
        topLeftPath.reset()
        topRightPath.reset()
        bottomLeftPath.reset()
        bottomRightPath.reset()

        // 左上角
        topLeftPath.moveTo(0f, cornerRadius)
        topLeftPath.lineTo(0f, 0f)
        topLeftPath.lineTo(cornerRadius, 0f)
        topLeftRect[0f, 0f, cornerRadius * 2] = cornerRadius * 2
        topLeftPath.arcTo(topLeftRect, -90f, -90f)
        topLeftPath.close()

        // 右上角
        topRightPath.moveTo(width.toFloat(), cornerRadius)
        topRightPath.lineTo(width.toFloat(), 0f)
        topRightPath.lineTo(width - cornerRadius, 0f)
        // The box spans width-2r to width, so the arc from the top (-90°) sweeping +90° ends at
        // (width, r), where the path started.
        topRightRect[width - cornerRadius * 2, 0f, width.toFloat()] = cornerRadius * 2
        topRightPath.arcTo(topRightRect, -90f, 90f)
        topRightPath.close()

        // 左下角
        bottomLeftPath.moveTo(0f, height - cornerRadius)
        bottomLeftPath.lineTo(0f, height.toFloat())
        bottomLeftPath.lineTo(cornerRadius, height.toFloat())
        bottomLeftRect[0f, height - cornerRadius * 2, cornerRadius * 2] = height.toFloat()
        bottomLeftPath.arcTo(bottomLeftRect, 90f, 90f)
        bottomLeftPath.close()

        // 右下角
        bottomRightPath.moveTo(width - cornerRadius, height.toFloat())
        bottomRightPath.lineTo(width.toFloat(), height.toFloat())
        bottomRightPath.lineTo(width.toFloat(), height - cornerRadius)
        bottomRightRect[width - cornerRadius * 2, height - cornerRadius * 2, width.toFloat()] =
            height.toFloat()
        bottomRightPath.arcTo(bottomRightRect, 0f, 90f)
        bottomRightPath.close()
    }

    open fun drawOverlay(canvas: Canvas) {
    }

    /**
     * Final, so subclasses draw through drawOverlay. Anything they draw there is also cut to the
     * rounded shape, because the corners are erased afterwards.
     */
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOverlay(canvas)
        if (cornerRadius > 0) {
            if (clearPaint == null) {
                initCorners(measuredWidth, measuredHeight)
            }
            drawCorners(canvas)
        }
    }

    @CallSuper
    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only rebuilt when rounding is on, so a zero radius never creates the paint or the layer.
        if (cornerRadius > 0) {
            initCorners(w, h)
        }
    }

    companion object {
        private const val TAG = "RoundCornerImageView"
    }
}
