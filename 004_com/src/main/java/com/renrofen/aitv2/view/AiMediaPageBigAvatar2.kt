/*
 * Loads an image from a URL off the main thread and draws it so it covers the whole view, centred
 * and cropped on the side that overflows, under a radial gradient. fillFuzzyAvatar fetches and
 * decodes the bitmap on the IO dispatcher, stores it in avatar and asks for a redraw.
 * onSizeChanged records the view size and builds the gradient. onDraw paints the gradient, then
 * paints the bitmap with SRC_IN so the bitmap takes the gradient's alpha, picking one of three
 * dest-rect helpers by comparing the view width to the bitmap width. Detaching cancels running
 * loads, and reattaching restarts a cancelled load for the last URL.
 */
package com.renrofen.aitv2.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.renrofen.aitv2.globel.bigDecimalDivide
import com.renrofen.aitv2.globel.bigDecimalToDouble
import com.renrofen.aitv2.globel.bigDecimalToFloat

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiMediaPageBigAvatar2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), CoroutineScope {

    /**
     * MainScope runs launched work on the main dispatcher under a supervisor job, and it backs
     * coroutineContext, so the launch call in fillFuzzyAvatar uses it.
     */
    private val scope = MainScope()
    /**
     * Holds the last requested URL and the newest load job, which onAttachedToWindow reads to
     * restart a load that detaching cancelled.
     */
    private var lastUrl: String? = null
    private var loadJob: Job? = null

    init {
        // A software layer renders the view into its own offscreen bitmap, so the SRC_IN pass in
        // onDraw blends against this view's gradient pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    private var gradient: RadialGradient? = null
    private var radius = 0.0
    private var avatar: Bitmap? = null
    /**
     * The view size is copied here in onSizeChanged, and every dest-rect calculation reads these
     * fields, so they stay 0 until the first layout.
     */
    private var width: Int = 0
    private var height: Int = 0

    fun fillFuzzyAvatar(url: String) {
        lastUrl = url
        // Each call starts a new job on the main scope, and only the newest job is kept in
        // loadJob.
        loadJob = launch {
            // The network access and the decoding run on the IO dispatcher, and avatar is written
            // from that thread.
            withContext(Dispatchers.IO) {
                try {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    try {
                        val len = conn.contentLength
                        conn.connect()
                        conn.inputStream.use { ins ->
                            // content length is -1 when the server does not send it
                            val bis = if (len > 0) BufferedInputStream(ins, len) else BufferedInputStream(ins)
                            // decodeStream returns null for data it cannot decode, which leaves
                            // avatar null, so onDraw draws nothing.
                            bis.use { avatar = BitmapFactory.decodeStream(it) }
                        }
                        // postInvalidate is used because this code runs off the main thread.
                        postInvalidate()
                    } finally {
                        conn.disconnect()
                    }
                } catch (e: Exception) {
                    // Any failure is only logged, so avatar keeps whatever bitmap it held before.
                    e.printStackTrace()
                }
            }
        }
    }

    private val paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }

    /**
     * viewRect spans the whole view for the gradient. destRect is where the bitmap is drawn, and
     * it may extend past the view edges, which crops the bitmap.
     */
    private val viewRect = RectF()
    private val destRect = RectF()

    /**
     * 按宽度比例计算绘制区域，超出控件的部分居中裁剪
     */
    private fun updateDestRectByHeight(
        bitmap: Bitmap,
        heightScale: Double,
        maxX: Float,
        maxY: Float
    ) {
        // heightScale is the width ratio passed in from onDraw, so bitmap.height * heightScale is
        // the bitmap's height once scaled to the view's width. For example, a 400x300 view and a
        // 200x200 bitmap give a scale of 2 and a scaled height of 400 >= 300, so top = 50 and
        // destRect = (0, -50, 400, 350).
        if (bitmap.height.toDouble() * heightScale >= height) {
            val top =
                (
                    bigDecimalDivide(
                        (bitmap.height.toDouble() * heightScale - height).toString(),
                        "2",
                        2
                    )
                ).bigDecimalToFloat()
            destRect.set(0f, -top, width.toFloat(), top + height)
        } else {
            // When scaled to full width the bitmap is too short, so it is enlarged again by height
            // / scaled height, and the extra width is split between both sides. For example, a
            // 400x300 view and a 200x100 bitmap give a scaled height of 200, scale2 = 1.5, offset
            // = (600 - 400) / 2 = 100 and destRect = (-100, 0, 500, 300).
            val scale2 = (
                bigDecimalDivide(
                    height.toString(),
                    (bitmap.height.toDouble() * heightScale).toString(),
                    2
                )
            ).bigDecimalToDouble()
            val offset =
                (
                    bigDecimalDivide(
                        (width.toDouble() * scale2 - width).toString(),
                        "2",
                        2
                    )
                ).bigDecimalToFloat()
            destRect.set(-offset, 0f, width + offset, height.toFloat())
        }
    }

    /**
     * bitmap 宽度与控件相同时计算绘制区域
     */
    private fun updateDestRectByWidth(
        bitmap: Bitmap,
        maxX: Float,
        widthScale: Double,
        maxY: Float
    ) {
        // The bitmap is already as wide as the view, so if it is at least as tall it is drawn at
        // natural size with equal overflow at the top and bottom.
        if (height <= bitmap.height) {
            val top =
                (
                    bigDecimalDivide(
                        (bitmap.height - height).toString(),
                        "2",
                        2
                    )
                ).bigDecimalToFloat()
            destRect.set(0f, -top, width.toFloat(), top + height)
        } else {
            // When the bitmap is shorter than the view, widthScale holds the height ratio passed
            // from onDraw, and scaling by it fills the height. For example, a 400x300 view and a
            // 400x200 bitmap give a ratio of 1.5, a width of 600, offset = 100 and destRect =
            // (-100, 0, 500, 300).
            val offset =
                (
                    bigDecimalDivide(
                        (bitmap.width.toDouble() * widthScale - width).toString(),
                        "2",
                        2
                    )
                ).bigDecimalToFloat()
            destRect.set(-offset, 0f, width + offset, height.toFloat())
        }
    }

    /**
     * bitmap 宽度大于控件宽度时计算绘制区域
     */
    private fun updateDestRect(
        bitmap: Bitmap,
        widthScale: Double,
        maxX: Float,
        maxY: Float,
        heightScale: Double
    ) {
        if (height <= bitmap.height) {
            // widthScale is below 1 here, so bitmap.height * widthScale is the height after
            // shrinking to the view's width. If that height still covers the view, only the top
            // and bottom are cropped.
            if (height <= bitmap.height.toDouble() * widthScale) {
                val top =
                    (
                        bigDecimalDivide(
                            (bitmap.height.toDouble() * widthScale - height).toString(),
                            "2",
                            2
                        )
                    ).bigDecimalToFloat()
                destRect.set(0f, -top, width.toFloat(), top + height)
            } else {
                // When shrunk to full width the bitmap is too short. For example, a 400x300 view
                // and an 800x400 bitmap give a shrunk height of 200, scale2 = 1.5, offset = 100
                // and destRect = (-100, 0, 500, 300).
                val scale2 = (
                    bigDecimalDivide(
                        height.toString(),
                        (bitmap.height.toDouble() * widthScale).toString(),
                        2
                    )
                ).bigDecimalToDouble()
                val offset =
                    (
                        bigDecimalDivide(
                            (width.toDouble() * scale2 - width).toString(),
                            "2",
                            2
                        )
                    ).bigDecimalToFloat()
                destRect.set(-offset, 0f, width + offset, height.toFloat())
            }
        } else {
            // When the raw bitmap is shorter than the view, it is scaled by the height ratio,
            // which is above 1, to fill the height, and the overflowing width is split between
            // both sides.
            val offset =
                (
                    bigDecimalDivide(
                        (bitmap.width.toDouble() * heightScale - width).toString(),
                        "2",
                        2
                    )
                ).bigDecimalToFloat()
            destRect.set(-offset, 0f, width + offset, height.toFloat())
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until a bitmap has loaded.
        if (avatar != null) {
            paint.shader = gradient
            viewRect.set(0f, 0f, width.toFloat(), height.toFloat())

            // The gradient rectangle becomes the destination whose alpha the following SRC_IN draw
            // keeps.
            canvas.drawRect(viewRect, paint)

            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            // The shader is cleared so the bitmap draws its own pixels instead of the gradient.
            paint.shader = null
            avatar?.also {
                // These are the ratios of view size to bitmap size, computed with bigDecimalDivide
                // with 2 as its last argument. Only the width ratio decides which helper runs.
                val widthScale =
                    (bigDecimalDivide(width.toString(), it.width.toString(), 2)).bigDecimalToDouble()
                val heightScale =
                    (bigDecimalDivide(height.toString(), it.height.toString(), 2)).bigDecimalToDouble()

                val maxX = 0f
                val maxY = 0f

                if (widthScale > 1) {
                    // bitmap narrower than view
                    updateDestRectByHeight(it, widthScale, maxX, maxY)
                } else if (widthScale == 1.0) {
                    // bitmap as wide as view
                    updateDestRectByWidth(it, maxX, heightScale, maxY)
                } else {
                    // bitmap wider than view
                    updateDestRect(it, widthScale, maxX, maxY, heightScale)
                }
            }
            canvas.drawBitmap(avatar!!, null, destRect, paint)
        }
        // The xfermode is cleared after every draw so that the next frame's gradient rectangle is
        // not drawn with SRC_IN.
        paint.xfermode = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        width = w
        height = h
        // The radius is the view's diagonal, so a gradient centred on the top-right corner reaches
        // the bottom-left corner.
        radius = sqrt(w.toDouble() * w.toFloat() + h.toFloat() * h)
        // The colour stops sit at 0, 55% and 85% of the radius, and CLAMP holds the last colour
        // out to the far corner. The gradient is rebuilt only here, on each size change.
        gradient = RadialGradient(
            width.toFloat(), 0f, radius.toFloat(),
            intArrayOf(
                Color.parseColor("#80FFFFFF"),
                Color.parseColor("#1AFFFFFF"),
                Color.parseColor("#00FFFFFF")
            ),
            floatArrayOf(0f, 0.55f, 0.85f),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Delegating to scope means that cancelChildren on detach also stops the loads started by
     * launch.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val url = lastUrl
        // Only a load that detaching cancelled is restarted. A completed or still-running load is
        // left as it is.
        if (url != null && loadJob?.isCancelled == true) {
            fillFuzzyAvatar(url)
        }
    }

    override fun onDetachedFromWindow() {
        // cancelChildren cancels the jobs but leaves the scope active, so later launches still
        // run.
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }
}
