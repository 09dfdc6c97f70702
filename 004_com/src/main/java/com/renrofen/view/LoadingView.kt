/*
 * Draws a row of rotated, rounded squares over a horizontal bar, with each square pulsing in scale
 * and starting at a staggered delay. The init block reads sizes, color and timing from XML
 * attributes, then initProperties creates one animation target per square. Each target's listener
 * writes the animated scale into that square's AnimatorProperties and requests a redraw.
 * onSizeChanged places the bar and the squares' rects, and onDraw paints the bar first and the
 * squares on top. Attaching, detaching and visibility changes start or stop every animation
 * together.
 */
package com.renrofen.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renrofen.intToPx
import com.renrofen.lib_single.R

/**
 * desc ：自定义加载动画
 */
open class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Guards start and stop so that repeated calls from attach, detach and setVisibility neither
     * restart nor cancel the animations twice.
     */
    private var mRunning = false
    private var mPaint = Paint()
    //动画更新时间
    private var mAnimatorDuration = 900
    //属性更新间隔
    private var mUpdateInterval = 50L
    //画笔颜色
    private var paintColor: Int = Color.RED
    //矩形之间横向间隔
    private var horizontalGap = 8
    //矩形的宽度
    private var pointWidth = 16
    //矩形的高度
    private var pointHeight = 16
    //矩形的数量
    private var pointCount = 3
    //矩形圆角
    private var pointCorner = 4.0F
    //矩形旋转角度
    private var pointRotation = 45.0F
    //矩形放大倍数
    private var pointMaxScale = 2.0F
    //矩形底部横杠高度
    private var barHeight = 6
    //染色区域左侧留白，防止旋转时被截断
    private var leftSpace = 50.0F
    //染色区域顶部留白
    private var topSpace = 50.0F
    private val barRect = RectF()
    private val mAnimatorList = arrayListOf<AnimatorTarget>()
    //各个矩形动画播放间隔，错峰播放
    private var startDelayInterval = 150

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.LoadingView)
        mAnimatorDuration = typedArray.getInt(
            R.styleable.LoadingView_loading_animator_duration,
            mAnimatorDuration
        )
        mUpdateInterval = typedArray.getInt(
            R.styleable.LoadingView_loading_animator_update_interval,
            50
        )
            .toLong()
        paintColor = typedArray.getColor(R.styleable.LoadingView_loading_color, Color.RED)
        horizontalGap = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_point_gap,
            8.intToPx()
        )
        pointWidth = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_point_width,
            16.intToPx()
        )
        pointHeight = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_point_height,
            16.intToPx()
        )
        pointCount = typedArray.getInt(
            R.styleable.LoadingView_loading_point_count,
            3
        )
        // The corner radius is read as a whole number and then converted, so fractional radii
        // cannot be set from XML.
        pointCorner = typedArray.getInt(
            R.styleable.LoadingView_loading_point_corner,
            4
        )
            .toFloat()
        pointRotation = typedArray.getInt(
            R.styleable.LoadingView_loading_point_rotation,
            45
        )
            .toFloat()
        // When the attribute is absent the maximum scale is 1.5, which replaces the field's
        // initial value of 2.0.
        pointMaxScale = typedArray.getFloat(
            R.styleable.LoadingView_loading_point_max_scale,
            1.5f
        )
        barHeight = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_bar_height,
            6.intToPx()
        )
        leftSpace = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_left_space,
            50.intToPx()
        )
            .toFloat()
        topSpace = typedArray.getDimensionPixelSize(
            R.styleable.LoadingView_loading_top_space,
            50.intToPx()
        )
            .toFloat()
        // Spreads the start times evenly over one cycle, for example 900 / 3 = 300 ms, so the
        // squares start at 0, 300 and 600 ms. A pointCount of 0 makes this division throw.
        startDelayInterval = mAnimatorDuration / pointCount
        typedArray.recycle()
        initProperties()
    }

    /**
     * save and restore keep the scale and rotation of one square from carrying over to the next.
     * Both transforms pivot on the rect's center, so each square grows and turns in place.
     */
    private fun drawRect(canvas: Canvas?, properties: AnimatorProperties) {
        canvas?.save()
        canvas?.scale(
            properties.scale, properties.scale,
            properties.rect.centerX(),
            properties.rect.centerY()
        )
        canvas?.rotate(pointRotation, properties.rect.centerX(), properties.rect.centerY())
        canvas?.drawRoundRect(
            properties.rect, pointCorner, pointCorner, mPaint
        )
        canvas?.restore()
    }

    private fun initProperties() {
        mPaint.color = paintColor
        mPaint.style = Paint.Style.FILL
        mPaint.isAntiAlias = true
        (0 until pointCount).forEach {
            val properties = AnimatorProperties(
                defScale = 1.0F,
                scale = 1.0F,
                maxScale = pointMaxScale,
                delay = it * startDelayInterval
            )
            val animatorHolder = AnimatorTarget(properties)
            animatorHolder.setDuration(mAnimatorDuration)
            animatorHolder.setNotifyInterval(mUpdateInterval)
            animatorHolder.setUpdateListener(object : IAnimatorUpdate {
                override fun onUpdate(value: ValueAnimator?, property: AnimatorProperties) {
                    // The cast assumes the animator produces Float values. postInvalidate is used
                    // because it can be called from any thread.
                    property.scale = value?.animatedValue as Float
                    postInvalidate()
                }
            })
            mAnimatorList.add(animatorHolder)
            if (mRunning) {
                animatorHolder.start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts only when visible. A view that becomes visible later is started by setVisibility
        // instead.
        if (visibility == View.VISIBLE) {
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        // The bar is drawn before the squares with the same paint, so the squares always appear on
        // top of it.
        canvas?.drawRect(barRect, mPaint)
        canvas?.restore()
        (0 until mAnimatorList.size).forEach {
            drawRect(canvas, mAnimatorList[it].property)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size comes only from the attributes, and the parent's measure specs are ignored.
        // With leftSpace 50, pointWidth 16, pointCount 3 and horizontalGap 8, the width is 100 +
        // 48 + 16 = 164 and the height is 100 + 16 = 116.
        val width =
            leftSpace * 2 + (pointWidth * pointCount) + horizontalGap * (pointCount - 1)
        val height = topSpace * 2 + pointHeight
        setMeasuredDimension(
            MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.UNSPECIFIED)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //设置横杠宽高
        barRect.left = leftSpace + (pointWidth shr 1)
        val top = topSpace + (pointHeight shr 1)
        barRect.top = (top - barHeight / 2)
        val rectTop = barRect.top
        barRect.right =
            leftSpace + (pointWidth shr 1) + (pointWidth + horizontalGap) * (pointCount - 1)
        barRect.bottom = rectTop + barHeight
        //设置动画目标属性
        (0 until mAnimatorList.size).forEach {
            val properties = mAnimatorList[it].property
            // Square i starts at leftSpace + (pointWidth + horizontalGap) * i, which gives 50, 74
            // and 98 with the values above.
            properties.rect.left = leftSpace + (pointWidth + horizontalGap) * it
            properties.rect.top = topSpace
            properties.rect.right = properties.rect.left + pointWidth
            properties.rect.bottom = topSpace + pointHeight
        }
    }

    /**
     * Every visibility other than VISIBLE, including INVISIBLE and GONE, cancels the animations.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            start()
        } else {
            stop()
        }
    }

    fun start() {
        if (mRunning)
            return
        mRunning = true
        mAnimatorList.forEach {
            it.start()
        }
    }

    fun stop() {
        if (!mRunning)
            return
        mRunning = false
        mAnimatorList.forEach {
            it.cancel()
        }
    }
}
