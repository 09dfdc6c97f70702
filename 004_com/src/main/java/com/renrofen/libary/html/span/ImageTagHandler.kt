/*
 * Turns each image start tag with a src into a one-space span showing a yellow placeholder sized
 * from the tag, then loads the src through Glide and swaps the loaded drawable in. The size is
 * read from a state-suffixed attribute, sometimes falling back to the plain one, and converted by
 * the host. CenteredImageSpan draws the drawable centred on the line and sets the line metrics so
 * the line grows to fit it. Loading is posted to the TextView, so it starts only after the handler
 * returns.
 */
package com.renrofen.libary.html.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spanned
import android.text.style.ImageSpan
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.renrofen.libary.html.ColorParser
import com.renrofen.libary.html.HtmlHost
import com.renrofen.libary.html.appendSizeSuffix
import org.xml.sax.Attributes

class ImageTagHandler(private val host: HtmlHost) : ColorParser() {

    /**
     * Wrapper whose bounds the span measures; its inner drawable is replaced on load, and width or
     * height of 0 mean "take it from the loaded image".
     */
    inner class PlaceholderImageDrawable(
        private var drawable: Drawable?,
        private var width: Int,
        private var height: Int
    ) : BitmapDrawable() {
        /**
         * Only the wrapped drawable is drawn, first the placeholder and later the loaded image.
         */
        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        fun loadUrl(url: String) {
            var builder = Glide.with(host.context).load(url)
            // Glide is sized only when both sizes are positive; a missing size takes the loaded
            // image's own.
            if (width > 0 && height > 0) {
                builder = builder.override(width, height)
            }
            builder.into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    drawable = resource
                    // Taken before the fallbacks below overwrite width and height, so it records
                    // whether both sizes came from the tag.
                    val sized = width > 0 && height > 0
                    if (width <= 0) width = resource.intrinsicWidth
                    if (height <= 0) height = resource.intrinsicHeight
                    drawable?.setBounds(0, 0, width, height)
                    setBounds(0, 0, width, height)
                    invalidateSelf()//使重绘有效
                    // Also redraw the TextView so the span shows the loaded image; a size taken
                    // from the image lays the text out again so the span makes room for it.
                    host.textView.postInvalidate()
                    if (!sized) host.textView.text = host.textView.text
                }
            })
        }
    }

    /**
     * Tags lacking attributes, an editable or a src add nothing.
     */
    override fun handleStartTag(editable: Editable?, attributes: Attributes?) {
        attributes ?: return
        editable ?: return
        val src = attributes.getValue("src")
        val currentState = host.state
        // The suffixed attribute picked by the current state comes first; a missing or non-numeric
        // value yields 0.
        var imgWidth = attributes.getValue(appendSizeSuffix("width", currentState))?.toIntOrNull() ?: 0
        // Outside state 1 a zero falls back to the plain attribute, e.g. width="300" is used when
        // the suffixed one is absent; in state 1 it stays 0.
        if (imgWidth == 0 && currentState != 1) {
            imgWidth = attributes.getValue("width")?.toIntOrNull() ?: 0
        }
        var imgHeight = attributes.getValue(appendSizeSuffix("height", currentState))?.toIntOrNull() ?: 0
        if (imgHeight == 0 && currentState != 1) {
            imgHeight = attributes.getValue("height")?.toIntOrNull() ?: 0
        }
        // Zero sizes are converted too.
        val suitWidth = host.getSuitPx(imgWidth)
        val suitHeight = host.getSuitPx(imgHeight)
        if (src != null) {
            // The span covers just this appended space, the last character.
            editable.append(" ")
            val drawable =
                PlaceholderImageDrawable(ColorDrawable(Color.YELLOW).apply { setBounds(0, 0, suitWidth, suitHeight) }, suitWidth, suitHeight)
            // The span's getSize reads these bounds, so they set the space reserved before
            // loading.
            drawable.setBounds(0, 0, suitWidth, suitHeight)
            editable.setSpan(
                CenteredImageSpan(drawable),
                editable.length - 1,
                editable.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Posting delays the load until the TextView's queue runs it on the UI thread.
            host.textView.post { loadImage(drawable, src) }
        }
    }

    override fun handleEndTag(editable: Editable?) {

    }

    private fun loadImage(drawable: PlaceholderImageDrawable, src: String) {
        drawable.loadUrl(src)
    }


    /**
     * Draws the drawable vertically centred on the font's ascent-to-descent box rather than on the
     * baseline.
     */
    inner class CenteredImageSpan(d: Drawable) : ImageSpan(d) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable

            // Offset that centres the image vertically on the text line
            val fontHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
            // Example: ascent -40, descent 10 give fontHeight 50; a 100px image gives -40 - 25 =
            // -65, so it spans y-65 to y+35 and both centres sit at y-15.
            val inther = paint.fontMetricsInt.ascent - ((drawable.bounds.height() - fontHeight) / 2f).toInt()

            canvas.save()
            canvas.translate(x, (y  + inther).toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Same offset as in draw, so the reserved line height matches where the image is
            // painted: ascent -65 and descent 35 in the example above.
            if (fm != null) {
                val fontHeight = paint.fontMetricsInt.descent - paint.fontMetricsInt.ascent
                val height = drawable.bounds.height()
                val inther = paint.fontMetricsInt.ascent - ((height - fontHeight) / 2f).toInt()
                fm.ascent = inther
                fm.top = fm.ascent
                fm.descent = height + inther
                fm.bottom = fm.descent
            }

            // Width reserved equals the drawable's right bound, 0 until loading supplies a width
            // if the tag gave none.
            return drawable.bounds.right
        }

    }
}
