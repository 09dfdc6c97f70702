/*
 * A Glide transformation that center-crops the source to the target's aspect ratio and paints it
 * with rounded corners into a bitmap taken from the pool. transform works out the crop size,
 * shifts a BitmapShader so the crop is centered, draws a rounded rectangle, and then paints square
 * patches over each corner whose flag is false. equals, hashCode and updateDiskCacheKey all depend
 * on the radius and the four flags, so Glide caches instances with different settings separately.
 * A null context fails at construction because of the !!.
 */
package com.renrofen.aitv2.globel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

import java.security.MessageDigest

class RoundedCornersTransform(
    context: Context?, var radius: Float,
    var leftTop: Boolean = true,
    var rightTop: Boolean = true,
    var leftBottom: Boolean = true,
    var rightBottom: Boolean = true
) : Transformation<Bitmap> {

    private val mBitmapPool: BitmapPool = Glide.get(context!!).bitmapPool
    private val id = this::class.java.name
    private val idBytes: ByteArray = id.toByteArray()

    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        var bitmap = resource.get()
        var width = 0
        var height = 0
        // The crop keeps source pixels unscaled. It keeps one full side and cuts the other side to
        // the out ratio. For a 1000x800 bitmap and a 400x200 target, width stays 1000 and height
        // becomes 500. If that height had been larger than the source, the full height would be
        // kept and the width worked out from it instead.
        if (outWidth > outHeight) {
            width = bitmap.width
            height = (bitmap.width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            if (height > bitmap.height) {
                height = bitmap.height
                width = (bitmap.height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            }
        } else if (outWidth < outHeight) {
            width = (bitmap.height * (outWidth.toFloat() / outHeight.toFloat())).toInt()
            height = bitmap.height
            if (width > bitmap.width) {
                width = bitmap.width
                height = (bitmap.width * (outHeight.toFloat() / outWidth.toFloat())).toInt()
            }
        } else {
            // A square target uses the bitmap's shorter side for both sides.
            width = minOf(bitmap.width, bitmap.height)
            height = width
        }
        // Scale the corner radius to the cropped bitmap without changing the configured value
        val radius = this.radius * (height.toFloat() / outHeight.toFloat())
        // The result is taken from the pool at the crop size, not at outWidth x outHeight. In the
        // example above the radius is multiplied by 500/200 = 2.5, which keeps its ratio to the
        // crop height equal to the configured radius's ratio to outHeight.
        val bitmapResult = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmapResult)
        var paint = Paint()
        var mShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // These are half of what was cut from each axis; 800 - 500 gives dy = 150. The negative
        // translate makes the shader start sampling at that offset, so the middle of the source is
        // drawn rather than its top-left part.
        var dx = (bitmap.width - width) / 2
        var dy = (bitmap.height - height) / 2
        if (dx != 0 || dy != 0) {
            var matrix = Matrix()
            matrix.setTranslate(-dx.toFloat(), -dy.toFloat())
            mShader!!.setLocalMatrix(matrix)
        }
        paint.shader = mShader
        paint.isAntiAlias = true

        canvas.drawRoundRect(
            RectF(
                0.0f,
                0.0f,
                canvas.width.toFloat(),
                canvas.height.toFloat()
            ), radius, radius, paint
        )
        // Each false flag repaints a radius-sized square in its corner with the same shader paint,
        // which fills the rounded cut back in with image pixels and leaves that corner square.
        if (!leftTop)
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint)
        if (!rightTop)
            canvas.drawRect(canvas.width - radius, 0.0f, canvas.width.toFloat(), radius, paint)
        if (!leftBottom)
            canvas.drawRect(0.0f, canvas.height - radius, radius, canvas.height.toFloat(), paint)
        if (!rightBottom)
            canvas.drawRect(
                canvas.width - radius,
                canvas.height - radius,
                canvas.width.toFloat(),
                canvas.height.toFloat(),
                paint
            )
        return BitmapResource.obtain(bitmapResult, mBitmapPool)!!
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransform && other.radius == radius &&
                other.leftTop == leftTop && other.rightTop == rightTop &&
                other.leftBottom == leftBottom && other.rightBottom == rightBottom
    }

    override fun hashCode(): Int {
        return arrayOf<Any>(id, radius, leftTop, rightTop, leftBottom, rightBottom).contentHashCode()
    }

    /**
     * The key is the class-name bytes followed by the radius and the four flags as text, so
     * changing any setting gives a different disk cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
        messageDigest.update("$radius$leftTop$rightTop$leftBottom$rightBottom".toByteArray())
    }
}
