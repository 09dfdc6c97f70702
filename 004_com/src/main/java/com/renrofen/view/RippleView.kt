/*
 * Draws expanding, fading concentric rings centred in the view and pulses its first child,
 * repeating every 3 seconds while started. start or startUseUpdateColor sets the ring colour and
 * calls innerStart, which posts the view itself as a Runnable. run seeds one CircleTarget and
 * re-posts itself, and onDraw then grows, fades, copies and drops circles, invalidating each frame
 * until the list is empty. mRunning records that the caller wants ripples, while mRippleRunning
 * keeps a second run loop from being posted; stop, loss of window focus and detaching end the
 * loop.
 */
package com.renrofen.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.renrofen.extend.dml.SystemConfig

class RippleView : FrameLayout, Runnable {
    companion object {
        /**
         * 最大重复次数
         */
        const val MAX_REPEAT_COUNT = 12
        /**
         * Passed to isOverSize, so only level-0 circles are copied, which gives at most two rings
         * per run.
         */
        const val MAX_COUNT = 2
        /**
         * 起始透明度 0 - 255
         */
        const val START_ALPHA = 200
        /**
         * 当半径扩展为宽度的 0.4 倍时, 开始下一层的复刻
         */
        const val COPY_DELAY = 0.4f
        /**
         * 扩散速度
         */
        const val SPEED = 1.0f
        /**
         * 一次透明度的平均速率
         */
        const val ALPHA_STEP = 2
        /**
         * 默认波纹直径
         */
        const val DEFAULT_SIZE_DP = 120f
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, 0)
    /**
     * 停止时是否保持可见
     */
    var selected: Boolean? = false

    /**
     * 圆圈列表
     */
    private val mCircleTargetList = ArrayList<CircleTarget>()

    /**
     * The one- and two-argument constructors delegate here with a null attribute set and style 0,
     * so initialized runs on every creation path.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initialized(context, attrs)
    }

    private var mRippleColor: Int = Color.WHITE

    /**
     * 重复次数
     */
    private var mRippleRepeatCount = 0


    /**
     * 波纹处理的ICON
     */
    private var child: View? = null

    /**
     * 初始化
     */
    @SuppressLint("Recycle")
    private fun initialized(context: Context, attrs: AttributeSet?) {
        // A FrameLayout skips onDraw by default, so without this no rings would be painted;
        // turning off clipping lets the child, scaled to 1.2, draw past its own bounds and the
        // padding.
        setWillNotDraw(false)
        clipChildren = false
        clipToPadding = false
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // 窗口获得焦点时重新启动波纹, 失去焦点时停止
        if (mRunning) {
            if (hasWindowFocus) {
                playRunnable = Runnable {
                    if (mRunning) {
                        innerStart()
                    }
                    playRunnable = null
                }
                postDelayed(playRunnable, 500)
            } else {
                stop(false)
                if (playRunnable != null) {
                    removeCallbacks(playRunnable)
                    playRunnable = null
                }
            }
        }
    }

    /**
     * Builds a one-shot linear scale with its pivot at half the parent's width and height;
     * fillBefore and fillAfter hold the start and end scale outside the run, so the child stays at
     * the end scale until another animation replaces it.
     */
    private fun createScaleAnimation(fromX: Float, toX: Float, fromY: Float, toY: Float, duration: Long): Animation {
        val scale = ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f)
        scale.fillAfter = true
        scale.repeatCount = 0
        scale.interpolator = LinearInterpolator()
        scale.fillBefore = true
        scale.duration = duration
        return scale
    }

    /**
     * Child pulse steps posted by run, kept so that onDetachedFromWindow can cancel them.
     */
    private var animationRunnable1: Runnable? = null
    private var animationRunnable2: Runnable? = null
    /**
     * 开始渲染
     */
    private fun innerStart() {
        // Visibility is set before the SystemConfig check, so the view shows even when animations
        // are turned off.
        visibility = View.VISIBLE
        if (!SystemConfig.getLazyInstance().isAnimationEnabled()) {
            return
        }

        // mRippleRunning stays true until stop or detach, so repeated start calls never post a
        // second run loop.
        if (mRippleRunning) {
            return
        }
        val v = getChildAt(0)
        // Enabling the child is what lets run proceed, because run and the posted pulses check
        // isEnabled; the child then grows from 70% to full size over 200 ms.
        if (v != null) {
            v.isEnabled = true
            val scale = ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            scale.fillAfter = true
            scale.fillBefore = true
            scale.duration = 200
            v.startAnimation(scale)
        }

        mRippleRunning = true
        postDelayed(this, 100)
    }

    /**
     * The added 0.5 makes a later toInt round; for example, 120 dp at density 2.0 gives 240.5,
     * which onMeasure truncates to 240 px. The other conversions below use the same offset, with
     * scaledDensity for sp.
     */
    private fun dip2px(context: Context, dpValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dpValue * scale + 0.5f
    }


    private fun px2dip(context: Context, pxValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        return pxValue / scale + 0.5f
    }


    private fun px2sp(context: Context, pxValue: Float): Float {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return pxValue / fontScale + 0.5f
    }

    private fun sp2px(context: Context, spValue: Float): Float {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return spValue * fontScale + 0.5f
    }


    private var mRunning = false

    private var mRippleRunning = false

    /**
     * Delayed restart posted after a focus gain; it is cleared when it runs or when it is
     * cancelled.
     */
    private var playRunnable: Runnable? = null
    /**
     * 开始波纹
     */
    fun start(colorId: Int) {
        mRunning = true
        mRippleColor = ContextCompat.getColor(context, colorId)
        innerStart()
    }

    /**
     * 开始波纹
     */
    fun startUseUpdateColor(color: Int) {
        mRunning = true
        mRippleColor = color
        innerStart()
    }

    /**
     * 结束波纹动画
     */
    fun stop() {
        stop(true)
    }

    /**
     * reset true, as used by the public stop, also clears mRunning and leaves the view visible
     * only when selected is true. reset false is the pause used on focus loss. With animations
     * disabled the method returns right after the visibility step.
     */
    fun stop(reset: Boolean) {
        if (reset) {
            mRunning = false
            visibility = if (selected == true) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }
        if (!SystemConfig.getLazyInstance().isAnimationEnabled()) {
            return
        }
        if (reset) {
            if (playRunnable != null) {
                removeCallbacks(playRunnable)
                playRunnable = null
            }
        }
        val v = getChildAt(0)
        if (v != null) {
            // A disabled child makes the pulses already posted on it skip their animation.
            v.isEnabled = false
            v.clearAnimation()
        }
        removeCallbacks(this)
        // Clearing the circles and the repeat count means the next start gets a fresh set of 12
        // runs.
        mCircleTargetList.clear()
        mRippleRepeatCount = 0
        mRippleRunning = false
        invalidate()
    }

    override fun run() {
        child = getChildAt(0)

        // With no child, or a child disabled by stop, the loop ends here without re-posting.
        if (child != null && child?.isEnabled!!) {
            // The count is raised before the comparison, so the 13th call returns without
            // re-posting: 12 ripples, 3 s apart, per start.
            ++mRippleRepeatCount
            if (mRippleRepeatCount > MAX_REPEAT_COUNT) {
                //超过最大重复次数停止播放
                return
            }
            // Rings still fading from the previous run are dropped and replaced by one ring with
            // radius 0, level 0 and alpha 200.
            this.mCircleTargetList.clear()
            this.mCircleTargetList.add(CircleTarget(0f, 0, START_ALPHA, this.mRippleColor))
            child?.let {
                // The child grows to 1.2 over 500 ms starting 500 ms from now, then shrinks back
                // to 1 over 500 ms starting at 1300 ms, so it holds at 1.2 for 300 ms.
                val scaleAnimation1 = createScaleAnimation(it.scaleX, 1.2f, it.scaleY, 1.2f, 500)
                animationRunnable1 = Runnable {
                    if (it.isEnabled) {
                        it.startAnimation(scaleAnimation1)
                    }
                                                               }
                val scaleAnimation2 = createScaleAnimation(1.2f, 1f, 1.2f, 1f, 500)
                animationRunnable2 = Runnable {
                    if (it.isEnabled) {
                        it.startAnimation(scaleAnimation2)
                    }
                }
                it.postDelayed(animationRunnable1, 500)
                it.postDelayed(animationRunnable2,500 + 800)
            }

            // The re-post in 3000 ms drives the repetition, and invalidate starts the onDraw frame
            // loop.
            this.postDelayed(this, 3000)
            this.invalidate()
        }
    }



    /**
     * mRunning is left untouched, but the posted loop is dropped and mRippleRunning is cleared so
     * that a later innerStart can post again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(this)
        mRippleRunning = false
        child?.removeCallbacks(animationRunnable1)
        child?.removeCallbacks(animationRunnable2)
    }

    /**
     * Any dimension that is not EXACTLY (wrap_content or AT_MOST) falls back to 120 dp, and every
     * child is measured exactly at the resulting size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val attributeCountWidth = View.MeasureSpec.getMode(widthMeasureSpec)
        val measureWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        val attributeCountHeight = View.MeasureSpec.getMode(heightMeasureSpec)
        val measureHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        var width = measureWidth
        var height = measureHeight
        if (attributeCountWidth != View.MeasureSpec.EXACTLY) {
            width = dip2px(context, DEFAULT_SIZE_DP).toInt()
        }
        if (attributeCountHeight != View.MeasureSpec.EXACTLY) {
            height = dip2px(context, DEFAULT_SIZE_DP).toInt()
        }

        this.measureChildren(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        this.setMeasuredDimension(width, height)
    }


    /**
     * Each frame draws every circle, then grows its radius by SPEED and lowers its alpha by
     * ALPHA_STEP, so a circle lasts 100 frames (200 / 2). A circle is copied once its radius
     * reaches 0.4 × measuredWidth, so a second ring appears only when measuredWidth ≤ 250 px (at
     * 200 px, after 80 frames). Additions and removals are applied after the loop so the list is
     * not changed while it is being iterated.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mCircleTargetList.isNotEmpty()) {
            val newList = ArrayList<CircleTarget>()
            val removeList = ArrayList<CircleTarget>()
            for (ct in mCircleTargetList) {
                canvas?.save()
                ct.draw(SPEED, canvas, measuredWidth, measuredHeight)
                if (!ct.isOverSize(MAX_COUNT)) {//超过一定数量停止复刻
                    val copy = ct.copy()
                    if (copy != null) {
                        newList.add(copy)
                    }
                }
                if (ct.isInvalid()) {//加入待移除的列表
                    removeList.add(ct)
                }
                canvas?.restore()
            }
            this.mCircleTargetList.addAll(newList)
            this.mCircleTargetList.removeAll(removeList)
            this.invalidate()
        }
    }



    fun setSelect(
            boolean: Boolean
    ) {
        selected = boolean
    }

    /**
     * 同心圆类
     */
    inner class CircleTarget(private val size: Float, private val level: Int, private val alpha: Int, private val mColor: Int) {
        /**
         * 画笔
         */
        private var mPaint: Paint? = null
        /**
         * 半径
         */
        private var mRadius: Float = 0f
        /**
         * 透明度
         */
        private var mAlpha: Int = 0
        /**
         * 是否已经复刻
         */
        private var hasCoped = false

        /**
         * Setting the colour after the alpha replaces that alpha with the colour's own; draw
         * reapplies mAlpha and clears the shadow layer before drawing each circle.
         */
        init {

            mRadius = size
            mAlpha = alpha
            val shadowRadius = dip2px(context, 1f)
            mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
            mPaint?.style = Paint.Style.FILL_AND_STROKE
            mPaint?.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, mColor)
            mPaint?.alpha = mAlpha
            mPaint?.isDither = true
            mPaint?.strokeWidth = shadowRadius
            mPaint?.color = mColor
        }

        /**
         * 复刻当前圆圈
         */
        fun copy(): CircleTarget? {
            // Returns null until the radius reaches COPY_DELAY of the measured width (80 px at a
            // width of 200) and after the first copy. The copy restarts at the original size with
            // a level one higher.
            if (mRadius / measuredWidth < COPY_DELAY || this.hasCoped) {
                return null
            }

            this.hasCoped = true
            return CircleTarget(size, level + 1, alpha, mColor)
        }

        /**
         * 画同心圆
         */
        fun draw(speed: Float, canvas: Canvas?, width: Int, height: Int) {
            mPaint?.let {
                it.alpha = this.mAlpha
                it.clearShadowLayer()
                canvas?.drawCircle(width / 2f, height / 2f, this.mRadius, it)
            }
            this.mRadius += speed
            this.mAlpha -= ALPHA_STEP
        }

        /**
         * 是否超出圈数
         */
        fun isOverSize(max: Int): Boolean {
            // With max 2 this is true from level 1 on, so only the first circle is copied.
            return this.level >= max - 1
        }

        /**
         * 是否失效
         */
        fun isInvalid(): Boolean {
            // Starting from an alpha of 200, this becomes true after 100 draws.
            return this.mAlpha <= 0
        }
    }

    inner class CenterPoint(
            val x: Float,
            val y: Float) {
        fun isChanged(cx: Float, cy: Float): Boolean {
            return cx != x || cy != y
        }
    }
}
