/*
 * Draws one filled bar with rounded corners along an edge of a host view. Each onDraw call
 * rebuilds the bar's rectangle from the view's measured size and the mutable Config, and an
 * optional Decision can skip a draw. The host view is expected to call onDraw from its own drawing
 * pass and reDraw to request a repaint. The paint colour is copied from Config only once, at
 * construction.
 */
package com.renrofen.libary.components.injector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * 绘制线条
 * @param target View 需要绘制该线条的控件，用于获取宽高以确定线条位置
 * @param config Config 绘制线条的配置
 * @param decision Decision? 绘制线条定制判断 null时不关心外界是否需要显示线条，一直绘制，反之参考Decision的返回结果
 */
class DrawLineInjector(
        private val target: View?,
        private val config: Config = Config(),
        private val decision: Decision? = null) : IWidgetInjector {

    // 定义公共的绘制组件
    private val mPaint = Paint()

    // 定义绘制区域
    private var lineRect: RectF? = RectF()

    /**
     * Uses postInvalidate, so it may be called off the UI thread; it does nothing when there is no
     * target.
     */
    override fun reDraw() {
        target?.postInvalidate()
    }

    /**
     * Gives the left offset that centres a bar of config.width: a measured width of 300 and a
     * width of 100 give 100. It goes negative when the width exceeds the view's width, and is 0
     * with no target.
     */
    private fun getWidthPaddingSize(): Float {
        return if (target != null) {
            (target.measuredWidth - config.width) / 2
        } else {
            0f
        }
    }

    /**
     * Values accepted by Config.lineLocation.
     */
    companion object {
        // 左边竖线
        const val TAB_LINE_LEFT = 0
        // 右边竖线
        const val TAB_LINE_RIGHT = 1
        // 顶部横线
        const val TAB_LINE_TOP = 2
        // 底部横线
        const val TAB_LINE_BOTTOM = 3
    }

    /**
     * 绘制线条的配置
     * @property lineLocation Int 线条绘制位置（详情参考TAB_LINE_LEFT、TAB_LINE_RIGHT、TAB_LINE_TOP、TAB_LINE_BOTTOM）
     * @property lineSize Float 线条粗细，单位px
     * @property horizontalGap Float 左右偏移量，单位px
     * @property verticalGap Float 上下偏移量，单位px
     * @property lineColor Int 线条颜色
     * @property width Float 线条宽度, 应小于控件总宽度，在TAB_LINE_BOTTOM位置该数值为0时，默认等于控件总宽度
     */
    data class Config(var lineLocation: Int = TAB_LINE_BOTTOM,
                      var lineSize: Float = 5f,
                      var horizontalGap: Float = 0f,
                      var verticalGap: Float = 0f,
                      var lineColor: Int = Color.BLACK,
                      var width: Float = 0f)

    /**
     * Asked on every onDraw call; returning false skips that frame's line.
     */
    interface Decision {
        fun isShowLineDecision(): Boolean
    }

    /**
     * Color is read here only, so changing config.lineColor later leaves the paint unchanged.
     */
    init {
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        mPaint.color = config.lineColor
    }

    /**
     * Draws when no Decision was given or when the Decision returns true.
     */
    override fun onDraw(canvas: Canvas?) {
        // 是否允许绘制线条
        if (decision?.isShowLineDecision() == true || decision == null) {
            lineRect?.let {
                // A lineLocation outside 0 to 3 matches no branch, so the rectangle keeps its
                // previous coordinates and is still drawn.
                when (config.lineLocation) {
                    TAB_LINE_LEFT -> {
                        it.left = config.horizontalGap
                        it.right = config.horizontalGap + config.lineSize
                        it.top = config.verticalGap
                        // Example: horizontalGap 4 and lineSize 5 span x 4 to 9; verticalGap trims
                        // the same amount from the top and bottom.
                        it.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                    }

                    TAB_LINE_RIGHT -> {
                        // Example: width 200, lineSize 5 and gap 0 give x from 195 to 200.
                        it.left = (target?.measuredWidth ?: 0) - config.lineSize - config.horizontalGap
                        it.right = (target?.measuredWidth ?: 0) - config.horizontalGap
                        it.top = config.verticalGap
                        it.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                    }

                    TAB_LINE_TOP -> {
                        it.left = config.horizontalGap
                        it.right = (target?.measuredWidth ?: 0) - config.horizontalGap
                        it.top = config.verticalGap
                        it.bottom = config.verticalGap + config.lineSize
                    }

                    TAB_LINE_BOTTOM -> {
                        // A width of 0 means full width minus horizontalGap on each side.
                        if (config.width == 0f) {
                            it.left = config.horizontalGap
                            it.right = (target?.measuredWidth ?: 0) - config.horizontalGap
                            it.top = (target?.measuredHeight ?: 0) - config.lineSize - config.verticalGap
                            it.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                        } else {
                            // The centred bar ignores horizontalGap; only verticalGap lifts it
                            // from the bottom.
                            it.left = getWidthPaddingSize()
                            it.right = it.left + config.width
                            it.top = (target?.measuredHeight ?: 0) - config.lineSize - config.verticalGap
                            it.bottom = (target?.measuredHeight ?: 0) - config.verticalGap
                        }
                    }
                }
                // Both corner radii equal lineSize, which rounds the ends of the bar.
                canvas?.drawRoundRect(it, config.lineSize, config.lineSize, mPaint)
            }
        }
    }
}
