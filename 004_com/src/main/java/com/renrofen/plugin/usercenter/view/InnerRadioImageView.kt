/*
 * Draws a bitmap stretched to the view's size, with circles of a fixed radius erased at the
 * top-right and bottom-right corners. When there is no bitmap, it fills the view with a flat
 * background colour instead. The bitmap can arrive before or after layout. setBitmap scales it at
 * once if the size is already known, and otherwise onSizeChanged scales the stored dstBitmap.
 * onDraw only ever draws the scaled copy.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import tv.newtv.plugin.mainpage.R

class InnerRadioImageView @JvmOverloads constructor(
        context: Context
        , attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint().apply {
        isAntiAlias = true
    }

    private val bgPaint = Paint().apply {
        isAntiAlias = true
        color = resources.getColor(R.color.color_10_e5e5e5)
    }

    var dstBitmap: Bitmap? = null
    var scaleDstBitMap: Bitmap? = null

    private var viewWidth = 0f
    private var viewHeight = 0f

    private val rect = RectF()
    private val radius: Float = resources.getDimensionPixelOffset(R.dimen.height_13px).toFloat()
    /**
     * CLEAR makes every pixel under the drawn circle transparent.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        try {
            if (viewWidth > 0) {
                val scaleBitmap = scaleDstBitMap
                if (scaleBitmap != null) {
                    // The offscreen layer keeps the CLEAR circles erasing only this bitmap.
                    // Without it, they would also wipe whatever lies beneath in the window.
                    val save = canvas.saveLayer(0f, 0f, viewWidth, viewHeight, paint, Canvas.ALL_SAVE_FLAG)
                    canvas.drawBitmap(scaleBitmap, 0f, 0f, paint)
                    // Cut half circles out of the two right-hand corners
                    paint.xfermode = xfermode
                    canvas.drawCircle(viewWidth, 0f, radius, paint)
                    canvas.drawCircle(viewWidth, viewHeight, radius, paint)
                    paint.xfermode = null
                    canvas.restoreToCount(save)
                } else {
                    canvas.drawRect(rect, bgPaint)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * viewWidth stays 0 until the first real size arrives. onDraw and setBitmap both check it to
     * avoid scaling or drawing at zero size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) {
            viewWidth = w.toFloat()
            viewHeight = h.toFloat()
            rect.apply {
                left = 0f
                right = w.toFloat()
                top = 0f
                bottom = h.toFloat()
            }
            try {
                val dstBitmapTmp = dstBitmap
                if (dstBitmapTmp != null){
                    println("InnerRadioImageView onSizeChanged createScaledBitmap")
                    // The bitmap is scaled to the exact view size, ignoring its aspect ratio. For
                    // example, a 400x300 bitmap in a 200x100 view is squeezed to 200x100.
                    scaleDstBitMap = Bitmap.createScaledBitmap(dstBitmapTmp, w, h, true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

    /**
     * Any scaling error is dropped here, which leaves the previous scaled bitmap in place.
     */
    fun setBitmap(bitmap: Bitmap) {
        dstBitmap = bitmap
        try {
            if (viewWidth > 0) {
                println("InnerRadioImageView setBitmap createScaledBitmap")
                scaleDstBitMap = Bitmap.createScaledBitmap(bitmap, viewWidth.toInt(), viewHeight.toInt(), true)
            }
        } catch (e: Exception) {

        }
        invalidate()
    }
}
