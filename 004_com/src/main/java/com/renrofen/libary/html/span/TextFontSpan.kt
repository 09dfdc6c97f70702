package com.renrofen.libary.html.span

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * The text size (px), decoration and weight of a styled span of [StyleSpanHandler]; -1 leaves a
 * value as the text has it. Decoration: 0 none, 1 underline, 2 line-through, 3 overline (no paint
 * flag draws an overline: it is left as is). Weight: 400 normal, 750 bold.
 */
class TextFontSpan(private val textSize: Int, private val textDecoration: Int, private val fontWeight: Int) :
    MetricAffectingSpan() {

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    override fun updateDrawState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        if (textSize > 0) paint.textSize = textSize.toFloat()
        when (textDecoration) {
            0 -> paint.flags = paint.flags and (Paint.UNDERLINE_TEXT_FLAG or Paint.STRIKE_THRU_TEXT_FLAG).inv()
            1 -> paint.isUnderlineText = true
            2 -> paint.isStrikeThruText = true
        }
        when (fontWeight) {
            400 -> paint.typeface = Typeface.create(paint.typeface, Typeface.NORMAL)
            750 -> paint.typeface = Typeface.create(paint.typeface, Typeface.BOLD)
        }
    }
}
