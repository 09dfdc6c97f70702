/*
 * Draws a diagonal light sweep over an image. Once the size is known, a linear gradient is painted
 * on top in ADD mode, and a 0-to-1 ValueAnimator moves the gradient's local matrix each frame so
 * the bright band slides across. TranslateUpdater turns each animated value into a translation and
 * redraws. LayoutWaiter waits for a global layout, marks the view ready and starts the animator.
 * The sweep is drawn only after layoutReady is set and the shader matrix exists, as an oval or a
 * rectangle.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.renrofen.cboxtv.plugin.search.R

class LightningView : ImageView {

    /**
     * Set only by LayoutWaiter; until it is true, onDraw shows the plain image without the sweep.
     */
    internal var layoutReady: Boolean = false

    internal var animator: ValueAnimator? = null


    private var translateX: Float = 0.toFloat()
    private var translateY: Float = 0.toFloat()

    constructor(context: Context) : super(context) {
        initAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    private var isOval: Boolean = false
    private var loop: Boolean = false

    fun setIsOval(oval: Boolean) {
        this.isOval = oval
    }

    /**
     * Reads the first LightningView styleable attribute into isOval, then creates the drawing
     * objects and an 800 ms animator. The infinite repeat and the layout listener are added only
     * when loop is already true at this point.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            with(context.obtainStyledAttributes(attrs, R.styleable.LightningView)) {
                isOval = getBoolean(0, false)
                recycle()
            }
        }
        rect = Rect()
        rectF = RectF()
        paint = Paint()
        animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator!!.setDuration(800)
        animator!!.addUpdateListener(TranslateUpdater(this))

        if (loop) {
            animator!!.setRepeatCount(ValueAnimator.INFINITE)
            this.viewTreeObserver.addOnGlobalLayoutListener(LayoutWaiter(this))
        }
    }

    internal var gradientShader: Shader? = null
    internal var shaderMatrix: Matrix? = null

    var viewWidth: Int = 0
    var viewHeight: Int = 0

    private var rect: Rect? = null
    private var rectF: RectF? = null
    private var paint: Paint? = null


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        // The gradient can only be built once the view has a width
        if (viewWidth > 0) {
            // A translucent white band from 45% to 70% of the diagonal fades to transparent at 0%
            // and 95%. CLAMP repeats the transparent end colours, so nothing is painted past the
            // ends.
            gradientShader = LinearGradient(0f,
                0f, viewWidth.toFloat(), viewHeight.toFloat(), intArrayOf(
                    Color.parseColor("#00FFFFFF"),
                    Color.parseColor("#40FFFFFF"), Color.parseColor("#40FFFFFF"),
                    Color.parseColor("#40FFFFFF"), Color.parseColor("#00FFFFFF")
                ),
                floatArrayOf(0.0f, 0.45f, 0.575f, 0.7f, 0.95f),
                Shader.TileMode.CLAMP);


            paint!!.setShader(gradientShader)
            // ADD brightens the pixels underneath instead of covering them.
            paint!!.setXfermode(PorterDuffXfermode(PorterDuff.Mode.ADD))

            //把图片渐变效果之前的样式，用一个矩阵来实现
            shaderMatrix = Matrix()
            // An offset of (-width, -height) parks the band beyond the top-left corner, matching
            // the animator's value 0.
            shaderMatrix!!.setTranslate((-viewWidth).toFloat(), (-viewHeight).toFloat())
            gradientShader!!.setLocalMatrix(shaderMatrix)

            // Both shapes cover the whole view; onDraw picks the oval or the rectangle from
            // isOval.
            rect!!.set(0, 0, w, h)
            rectF!!.set(0.0f, 0.0f, w.toFloat(), h.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (layoutReady && shaderMatrix != null) {
            if (isOval) {
                canvas.drawOval(rectF!!, paint!!)
            } else {
                canvas.drawRect(rect!!, paint!!)
            }
        }
    }

    internal class TranslateUpdater(private val lightningView: LightningView) : ValueAnimator.AnimatorUpdateListener {

        /**
         * Maps value v to 2*size*v - size on each axis. For a width of 200, v=0 gives -200, v=0.5
         * gives 0 and v=1 gives 200, sliding the band from off the top-left to off the
         * bottom-right.
         */
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            lightningView.translateX = 2 * lightningView.viewWidth.toFloat() * value - lightningView.viewWidth.toFloat()
            lightningView. translateY = 2 * lightningView.viewHeight.toFloat() * value - lightningView.viewHeight.toFloat()

            // These checks cover frames that run before onSizeChanged has built the matrix and
            // shader.
            if (lightningView.shaderMatrix != null) {
                lightningView.shaderMatrix!!.setTranslate(lightningView.translateX, lightningView.translateY)
            }
            if (lightningView.gradientShader != null) {
                lightningView.gradientShader!!.setLocalMatrix(lightningView.shaderMatrix)
            }

            lightningView.invalidate()
        }
    }

    internal class LayoutWaiter(private val lightningView: LightningView) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            //ViewTreeObserver 是个观察者, 监听视图树的全局变化, 包括视图触发事件, 视图布局, 绘制过程等等...
            lightningView.viewTreeObserver.removeOnGlobalLayoutListener(this)

            lightningView.layoutReady = true
            if (lightningView.animator != null) {
                lightningView.animator!!.start()
            }
        }
    }
}
