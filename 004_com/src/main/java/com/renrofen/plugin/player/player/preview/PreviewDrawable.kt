package com.renrofen.plugin.player.player.preview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * One thumbnail of a preview sprite page: draws the part [rect] of [bitmap] over its bounds
 * (an empty rect draws the whole bitmap).
 */
class PreviewDrawable(private val bitmap: Bitmap, private val rect: Rect) : Drawable() {
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    override fun draw(canvas: Canvas) {
        canvas.drawBitmap(bitmap, if (rect.isEmpty) null else rect, bounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = if (rect.isEmpty) bitmap.width else rect.width()

    override fun getIntrinsicHeight(): Int = if (rect.isEmpty) bitmap.height else rect.height()
}
