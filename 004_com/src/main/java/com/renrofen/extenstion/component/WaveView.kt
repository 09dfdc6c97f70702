/*
 * Draws a row of equal-width rounded bars, each stretching and shrinking vertically from the
 * bottom edge. Styled attributes set the bar count, gap, color, corner, cycle length and delay
 * mode. setupWaves then gives each bar a WaveProperty that holds its rect, its current scale and a
 * throttled WaveAnimator. Each animator update stores a new scale and posts an invalidate, and
 * onDraw redraws every bar at its stored scale. The running flag gates all of this: attaching or
 * becoming VISIBLE starts the animators, while detaching or any other visibility stops them, and a
 * stopped view draws nothing.
 */
package com.renrofen.extenstion.component

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renrofen.extensions.component.R
import com.renrofen.utils.DensityUtils

class WaveView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Ids found by findCachedView, kept until clearViewCache empties the map.
     */
    private val cachedViews = mutableMapOf<Int, View>()
    private var viewWidth = 0
    private var viewHeight = 0
    private var waveWidth = 0f
    private var running = false
    private var wavePaint: Paint? = null
    private var waveCount = 4
    private var waveGap = DensityUtils.dpToPx(4.0f)
    private var waveMode = 1
    private var waveColor = Color.parseColor("#FF5959")
    private var waveCorner = DensityUtils.dpToPx(4.0f)
    /**
     * Replaced in initAttributes, whose fallback is 1000 ms when the attribute is absent.
     */
    private var animDuration: Long = 1200
    private var waves: MutableList<WaveProperty> = mutableListOf()

    /**
     * Start offsets in ms, staggered left to right, used when waveMode is not 1.
     */
    private val startDelays = longArrayOf(
        0L, 150L, 300L, 450L
    )

    /**
     * Used when waveMode is 1: bar 1 starts 300 ms after bar 0, while bar 3 starts only 150 ms
     * after it.
     */
    private val alternateDelays = longArrayOf(
        0L, 300L, 450L, 150L
    )

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
        initAttributes(context, attrs)
    }

    /**
     * Places bar i at x = i * (waveWidth + waveGap): with waveWidth 22 and gap 4, bar 1 covers x
     * 26 to 48. Padding trims only the top and bottom.
     */
    private fun drawWave(canvas: Canvas, waveProperty: WaveProperty, i: Int) {
        if (!running) return

        val f = waveProperty.rect
        f.left = i * (waveWidth + waveGap)
        f.right = waveWidth + i * (waveWidth + waveGap)
        // The rect is in coordinates whose origin is the bottom edge, so it spans upward from
        // -paddingBottom to -viewHeight + paddingTop.
        f.top = -viewHeight + paddingTop.toFloat()
        f.bottom = -paddingBottom.toFloat()

        // Move the origin to the bottom edge so each bar scales upward from it
        canvas.save()
        canvas.translate(0f, viewHeight.toFloat())
        // Because the origin is at the bottom, a scale of 0.2 shrinks the bar to a fifth of its
        // height, with its top moving down and its bottom staying near the edge.
        canvas.scale(1.0f, waveProperty.scale)
        canvas.drawRoundRect(f, waveCorner.toFloat(), waveCorner.toFloat(), wavePaint!!)
        canvas.restore()
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WaveView)
        waveCount = typedArray.getInt(R.styleable.WaveView_wave_count, 4)
        waveGap = typedArray.getDimensionPixelSize(
            R.styleable.WaveView_wave_gap, DensityUtils.dpToPx(4.0f)
        )
        animDuration = typedArray.getInt(
            R.styleable.WaveView_wave_anim_once_duration, 1000
        ).toLong()
        waveColor = typedArray.getColor(R.styleable.WaveView_wave_color, waveColor)
        waveCorner = typedArray.getDimensionPixelSize(
            R.styleable.WaveView_wave_corner, DensityUtils.dpToPx(4.0f)
        )
        waveMode = typedArray.getInt(R.styleable.WaveView_wave_mode, 1)
        typedArray.recycle()
        // Bars are built only after every attribute is read, because count, color, duration and
        // mode all feed setupWaves.
        setupWaves()
    }

    private fun setupWaves() {
        wavePaint = Paint().apply {
            color = waveColor
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        val delay = selectDelays()
        for (i in 0 until waveCount) {
            val waveProperty = WaveProperty(RectF(0f, 0f, 0f, 0f))
            // Each cycle runs from 1.0 to 0.2 and back to 1.0 within animDuration, repeating until
            // cancelled.
            val animator = ValueAnimator.ofFloat(1.0f, 0.2f, 1.0f)
            animator.repeatCount = ValueAnimator.INFINITE
            WaveAnimator(animator).apply {
                // Forwards at most one update every 50 ms, replacing WaveAnimator's default of 30
                // ms.
                setMinInterval(50L)
                setDuration(animDuration)
                // i % 4 keeps the index inside the four-entry delay tables, so bar 4 reuses bar
                // 0's delay.
                setStartDelay(delay[i % 4])

                setUpdateListener { animation ->
                    onWaveUpdate(
                        this@WaveView, waveProperty, animation
                    )
                }
                waveProperty.animator = this
                waves.add(waveProperty)

                // Animators start here only if the view is already running; otherwise
                // startAnimation starts them later.
                if (running) {
                    startAnimation()
                }
            }
        }
    }

    /**
     * An update that arrives after stopAnimation cancels its own animator instead of changing the
     * scale.
     */
    private fun onWaveUpdate(
        view: WaveView, waveProperty: WaveProperty, animation: ValueAnimator
    ) {
        if (!view.running) {
            animation.cancel()
            return
        }
        val animatedValue = animation.animatedValue as Float
        waveProperty.scale = animatedValue
        view.postInvalidate()
    }

    private fun selectDelays(): LongArray {
        return if (waveMode == 1) alternateDelays else startDelays
    }

    fun stopAnimation() {
        if (!running) return
        running = false
        for (waveProperty in waves) {
            waveProperty.animator?.cancelAnimation()
        }
    }

    /**
     * running is set before the animators start, so onWaveUpdate does not cancel their first
     * updates; the guard turns repeated calls into no-ops.
     */
    fun startAnimation() {
        if (running) return
        running = true
        postInvalidate()
        for (waveProperty in waves) {
            waveProperty.animator?.startAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A stopped view draws nothing, so the bars vanish rather than freeze.
        if (!running) return
        canvas?.let {
            waves.forEachIndexed { index, waveProperty ->
                drawWave(
                    it, waveProperty, index
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Uses the spec sizes, not the measured ones: width 100 with 4 bars and gap 4 gives (100 -
        // 12) / 4 = 22 px per bar.
        waveWidth = (viewWidth - (waveCount - 1) * waveGap).toFloat() / waveCount.toFloat()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE) {
            startAnimation()
        } else stopAnimation()
    }

    /**
     * Only recolors the paint; the change appears on the next draw.
     */
    fun setWaveColor(color: Int) {
        wavePaint?.color = color
    }

    fun clearViewCache() {
        cachedViews.clear()
    }

    /**
     * On a miss, falls back to findViewById; a view it finds is stored, but a null result is not
     * cached.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = cachedViews[id]
        if (view == null) {
            view = this.findViewById<View>(id)
        }
        if (view != null) {
            cachedViews[id] = view
        }
        return view
    }

    /**
     * Per-bar state: rect is reused on every draw, and scale holds the latest animated value.
     */
    data class WaveProperty(
        val rect: RectF,
        var scale: Float = 1.0f,
        var animator: WaveAnimator? = null
    )

    /**
     * Wraps one ValueAnimator and passes its updates to a single listener, dropping any update
     * that comes within minInterval ms of the last one forwarded.
     */
    inner class WaveAnimator(var animator: ValueAnimator?) :
        AnimatorUpdateListener {

        private var listener: AnimatorUpdateListener? = null
        private var minInterval = 30L
        private var lastUpdateTime = 0L

        /**
         * Registers this wrapper, not the given listener, with the animator, so every update
         * passes through the throttle.
         */
        fun setUpdateListener(listener: AnimatorUpdateListener) {
            this.listener = listener
            animator?.addUpdateListener(this)
        }

        /**
         * end() first moves a running animator to its final value, then cancel() stops it.
         */
        fun cancelAnimation() {
            animator?.apply {
                if (isRunning) {
                    end()
                }
                cancel()
            }
        }

        fun setDuration(duration: Long) {
            animator?.setDuration(duration)
        }

        fun setMinInterval(interval: Long) {
            minInterval = interval
        }

        fun setStartDelay(delay: Long) {
            animator?.setStartDelay(delay)
        }

        fun startAnimation() {
            animator?.start()
        }


        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // Forward at most one update per minInterval milliseconds
            if ((System.currentTimeMillis() - lastUpdateTime) < minInterval) {
                return
            }
            lastUpdateTime = System.currentTimeMillis()
            listener?.onAnimationUpdate(animation)
        }
    }
}
