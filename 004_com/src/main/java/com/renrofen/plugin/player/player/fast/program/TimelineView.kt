/*
 * Draws a vertical dashed timeline near the right edge of the view, with a filled rounded-square
 * marker whose centre sits a fixed resource distance above the bottom edge. An optional time label
 * is drawn to the left of the marker. When showFullLine is false, only a single dashed line is
 * drawn. Sizes are read from dimension resources, some in init and some again on every onDraw. The
 * public setters change colours or text and then invalidate so that the next draw picks up the
 * change.
 */
package com.renrofen.plugin.player.player.fast.program

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.renrofen.log.TvLogHelper
import com.renrofen.user.R
import kotlin.jvm.JvmOverloads

/**
 * 时间线
 */
class TimelineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Draws both the upper and the lower line segments; init gives it the dash pattern, stroke
     * width and lineColor.
     */
    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val tickGap: Float
    private val cornerRadius: Float
    private val strokeWidth: Float
    /**
     * Half the side of the marker square, and also the inset of the line's x from the right edge.
     */
    private val halfBarWidth: Float

    @ColorInt
    private var circleColor: Int
    @ColorInt
    private var lineColor: Int
    /**
     * Read from the TimelineView styleable attribute at index 1, with a default of true; it
     * selects between the marker layout and a plain line.
     */
    private var showFullLine: Boolean

    // 时间text绘制相关
    private val timeTextPaint
            = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#99e5e5e5")
        textSize = context.resources
            .getDimensionPixelSize(R.dimen.height_32px).toFloat()
        // With right alignment, the x passed to drawText is where the text ends, so the label
        // finishes textMargin short of the marker.
        this.textAlign = Paint.Align.RIGHT
    }
    private val textMargin: Float =
        context.resources.getDimensionPixelOffset(com.renrofen.R.dimen.width_18px).toFloat()
    /**
     * An empty string means onDraw skips the label.
     */
    private var timeText = ""

    // 虚线部分
    private var dashOn = context.resources.getDimensionPixelOffset(com.renrofen.cms.R.dimen.height_4px).toFloat()
    private var dashOff = context.resources.getDimensionPixelOffset(R.dimen.height_2px).toFloat()

    private val roundRect = RectF()

    init {
        tickGap = context.resources.getDimensionPixelOffset(R.dimen.width_10px).toFloat()
        cornerRadius = context.resources.getDimensionPixelOffset(com.renrofen.R.dimen.width_6px).toFloat()
        strokeWidth = context.resources.getDimensionPixelOffset(com.renrofen.R.dimen.width_2px).toFloat()
        halfBarWidth = context.resources.getDimensionPixelOffset(R.dimen.width_5px).toFloat()
        lineColor = Color.GRAY
        circleColor = Color.GRAY
        showFullLine = true

        lineColor = Color.parseColor("#66e5e5e5")
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        dashPaint.style = Paint.Style.STROKE
        dashPaint.strokeWidth = strokeWidth
        dashPaint.color = lineColor

        circlePaint.style = Paint.Style.FILL
        circlePaint.color = circleColor
        context.theme.obtainStyledAttributes(
            attrs, tv.newtv.plugin.mainpage.R.styleable.TimelineView, defStyleAttr, 0
        ).apply {
            showFullLine = getBoolean(1, true)
            recycle()
        }


        // These locals overwrite the values the fields got at declaration, so onDraw's dashOn and
        // dashOff both come from this dimension, and the DashPathEffect pattern is one dash
        // followed by one gap.
        val dashOn = context.resources
            .getDimensionPixelOffset(com.renrofen.R.dimen.width_4px).toFloat()
        val dashOff = context.resources
            .getDimensionPixelOffset(com.renrofen.R.dimen.width_4px).toFloat()
        this.dashOn = dashOn
        this.dashOff = dashOff
        dashPaint.pathEffect = DashPathEffect(floatArrayOf(dashOn, dashOff), 0f)
        dashPaint.strokeWidth = context.resources
            .getDimensionPixelOffset(com.renrofen.R.dimen.width_2px).toFloat()
        dashPaint.style = Paint.Style.STROKE
        dashPaint.color = lineColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        // These are looked up on every draw; circleRadius is only used as the distance of the
        // marker centre above the bottom edge.
        val circleRadius = context.resources
            .getDimensionPixelOffset(R.dimen.height_70px)
        val smallLineMargin = context.resources
            .getDimensionPixelOffset(R.dimen.height_3px)
        val circleMargin = context.resources
            .getDimensionPixelOffset(tv.newtv.sport.R.dimen.height_1px)


        // x is the marker centre; since x + halfBarWidth equals width, the marker's right side
        // touches the view's right edge.
        val x = width.toFloat() - halfBarWidth
        val y = (height - circleRadius).toFloat()
        TvLogHelper.debug("TimelineView", "height = $height ,timeText = $timeText")
        if (showFullLine) {
            // 绘制时间文字
            if (timeText.length > 0) {
                val drawTextX = x - halfBarWidth - textMargin
                var fontMetrics = timeTextPaint.fontMetrics;
                // The baseline is set so the text box is centred on y. For example, with top = -30
                // and bottom = 8, the box height is 38 and the baseline is y + 19 - 8 = y + 11, so
                // the text spans y - 19 to y + 19.
                val drawTextY = y + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom

                canvas.drawText(timeText, drawTextX, drawTextY, timeTextPaint)
            }

            // 绘制上面虚线
            val needShowTopLine = y - tickGap - (dashOff) >= dashOn
            // 只有虚线显示得下时才会展示上图
            if (needShowTopLine) {
                // This is reached only if y - tickGap - dashOff >= dashOn, meaning at least one
                // dash and gap fit above the marker. With y = 100, tickGap = 10, dashOff = 4 and
                // dashOn = 4, 86 >= 4 holds. The segment runs from the top of the view to
                // circleMargin above y - tickGap.
                val stopY = y - tickGap - circleMargin
                TvLogHelper.error(
                    "TimelineView",
                    "上线 startY = $0 ,stopY = $stopY"
                )
                canvas.drawLine(x, 0f, x, stopY, dashPaint)
            }

            // 绘制中间代表实体时间轴的圆点
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both branches draw the same square, with side 2 * halfBarWidth, centred on (x,
                // y); roundRect is a reused field so no RectF is allocated per draw.
                canvas.drawRoundRect(
                    x - halfBarWidth, y - halfBarWidth,
                    x + halfBarWidth, y + halfBarWidth,
                    cornerRadius, cornerRadius, circlePaint
                )
            } else {
                roundRect.set(
                    x - halfBarWidth,
                    y - halfBarWidth,
                    x + halfBarWidth,
                    y + halfBarWidth
                )
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, circlePaint)
            }

            //绘制下面线
            val startY = y + (tickGap) + smallLineMargin
            TvLogHelper.error(
                "TimelineView",
                "下线 startY = $startY"
            )
            // The lower segment starts tickGap + smallLineMargin below the marker centre and is
            // drawn whatever the height.
            canvas.drawLine(x, startY, x, height.toFloat(), dashPaint)
        } else {
            // 直接绘制一条竖线
            if ((height / 4) % 2 == 0) {
                // The branch depends on the parity of height / 4. Height 40 gives 10, which is
                // even, so the line spans the full height. Height 44 gives 11, which is odd, so
                // the line is inset by dashOff at both ends.
                canvas.drawLine(x, 0f, x, height.toFloat(), dashPaint)
            } else {
                canvas.drawLine(x, dashOff, x, height - dashOff, dashPaint)
            }
        }
    }

    /**
     * Repaints only when the colour actually changes.
     */
    fun setCircleColor(@ColorInt color: Int) {
        if (circleColor != color) {
            this.circleColor = color
            circlePaint.color = color
            invalidate()
        }
    }

    // 设置日期文字
    fun setTimeText(timeText: String?) {
        TvLogHelper.debug("TimeLineView", "setTimeText: $timeText")
        // Null is stored as an empty string so onDraw leaves out the label.
        this.timeText = timeText ?: ""
        invalidate()
    }

    // 设置日期文字颜色
    fun setTimeTextColor(@ColorInt color: Int) {
        timeTextPaint.color = color
        invalidate()
    }
}
