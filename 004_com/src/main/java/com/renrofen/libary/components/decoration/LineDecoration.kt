/*
 * Draws one rounded-rectangle line inside a host view at its left, right, top or bottom edge. The
 * size comes from LineConfig and the view's measured width and height. An optional listener is
 * checked on every draw and can skip it, and refresh only posts an invalidate to the host. The
 * view's owner must call draw with its canvas.
 */
package com.renrofen.libary.components.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * 线条装饰
 */
class LineDecoration(
        private val view: View?,
        private val config: LineConfig = LineConfig(),
        private val decisionListener: LineDecisionListener? = null
) : Decoration
{
    // The color is read once here, so later changes to config.lineColor do not reach the paint.
    private val paint: Paint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = config.lineColor
    }
    // The same RectF is overwritten on every draw.
    private var bounds: RectF? = RectF()

    /**
     * 判断是否绘制装饰
     */
    interface LineDecisionListener
    {
        fun isShowLineDecision(): Boolean
    }

    /**
     * 线条尺寸描述
     */
    data class LineConfig(
            // 线条所在位置
            var lineLocation: Int = BOTTOM,
            // 线条垂直方向尺寸，同时用作圆角半径
            var verticalSize: Float = 0F,
            // 线条外边距
            var horizontalGap: Float = 0F,
            var verticalGap: Float = 0F,
            // 线条颜色
            var lineColor: Int = Color.BLACK,
            // 线条水平方向尺寸
            var horizontalSize: Float = 5F
    )

    companion object
    {
        // A lineLocation outside 0 to 3 matches no branch. The rect keeps its previous values, or
        // stays empty on the first draw, and is still drawn.
        const val LEFT = 0
        const val RIGHT = 1
        const val TOP = 2
        const val BOTTOM = 3
    }

    override fun draw(canvas: Canvas?)
    {
        // 如果有条件判定，那么当条件为true时才绘制
        if (decisionListener != null)
        {
            if (!decisionListener.isShowLineDecision())
            {
                return
            }
        }

        bounds?.apply {
            when (config.lineLocation)
            {
                // 左侧线条
                LEFT ->
                {
                    // Centers the line vertically. With height 100 and verticalSize 40 the offset
                    // is 30, so it spans 30 to 70, and verticalGap shortens only the bottom end.
                    val centerOffset = ((view?.measuredHeight ?: 0) - config.verticalSize) / 2
                    left = config.horizontalGap
                    right = left + config.horizontalSize
                    top = centerOffset
                    bottom = (view?.measuredHeight ?: 0) - config.verticalGap - centerOffset
                }
                // 右侧线条
                RIGHT ->
                {
                    val centerOffset = ((view?.measuredHeight ?: 0) - config.verticalSize) / 2

                    // Mirrors the LEFT case against the right edge, keeping horizontalGap clear of
                    // that edge.
                    right = (view?.measuredWidth ?: 0) - config.horizontalGap
                    left = right - config.horizontalSize
                    top = centerOffset
                    bottom = (view?.measuredHeight ?: 0) - config.verticalGap - centerOffset
                }
                // 顶部线条
                TOP ->
                {
                    // With width 200 and horizontalSize 50 the offset is 75, giving 75 plus gap to
                    // 125 minus gap.
                    val centerOffset = ((view?.measuredWidth ?: 0) - config.horizontalSize) / 2
                    left = centerOffset + config.horizontalGap
                    right = (view?.measuredWidth ?: 0) - config.horizontalGap - centerOffset
                    top = config.verticalGap
                    bottom = top + config.verticalSize
                }
                // 底部
                BOTTOM ->
                {
                    // A horizontalSize of 0 means full width minus the gaps on both sides, sitting
                    // verticalGap above the bottom.
                    if (config.horizontalSize == 0F)
                    {
                        left = config.horizontalGap
                        right = (view?.measuredWidth ?: 0) - config.horizontalGap
                        bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                        top = bottom - config.verticalSize
                    } else
                    {
                        // With width 200, size 50 and gap 10 the line spans 85 to 125. The gap
                        // shifts the left end and shortens the right end.
                        val centerOffset = centerOffset()
                        left = centerOffset + config.horizontalGap
                        right = left + config.horizontalSize - config.horizontalGap
                        bottom = (view?.measuredHeight ?: 0) - config.verticalGap
                        top = bottom - config.verticalSize
                    }
                }
            }

            canvas?.drawRoundRect(this,
                    config.verticalSize, config.verticalSize, paint)
        }
    }

    override fun refresh()
    {
        view?.postInvalidate()
    }

    /**
     * 计算线条水平居中时的左侧偏移量
     */
    private fun centerOffset(): Float
    {
        // Gives 0 when there is no host view, which puts the line at the left edge.
        return if (view != null) (view.measuredWidth - config.horizontalSize) / 2 else 0F
    }

}
