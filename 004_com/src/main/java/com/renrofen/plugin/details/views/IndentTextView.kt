/*
 * A TextView that indents only the first line of the first paragraph of plain text by a
 * configurable margin. Plain text is remembered in rawText and wrapped in a LeadingMarginSpan on
 * each setText, so a later setIndent can re-apply a new margin to it. Text already given as a
 * SpannableString is shown unchanged.
 */
package com.renrofen.plugin.details.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.LeadingMarginSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.renrofen.ViewExtensions

@SuppressLint("AppCompatCustomView")
class IndentTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextView(context, attrs, defStyle) {

    private var indent: Int = 0

    private var rawText: CharSequence? = null

    fun setIndent(indent: Int) {
        // The value is converted through ViewExtensions.intToPx before it is stored and applied.
        this.indent = ViewExtensions.intToPx(indent)

        val _indent = this.indent

        rawText?.run {
            // super.setText(CharSequence) routes back into the override below, which sees the
            // indented SpannableString and clears rawText; the next line restores it.
            super.setText(applyIndent(_indent, this))
            rawText = this
        }
    }

    private fun applyIndent(indent: Int, text: CharSequence?): CharSequence? {
        this.indent = indent

        if (indent == 0) {
            return text
        }

        val _text = text ?: ""

        val spannableString = SpannableString(_text)

        // Only the first line gets the margin, and all later lines keep a margin of 0.
        val span = LeadingMarginSpan.Standard(indent, 0)

        // The span ends at the first newline, so for the text ab, newline, cd it covers 0 to 2,
        // limiting it to the first paragraph; null text becomes an empty string with the span.
        spannableString.setSpan(
                span,
                0,
                if (_text.indexOf("\n") > -1) _text.indexOf("\n") else _text.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * A SpannableString passes through unindented and clears rawText, so a later setIndent does not
     * bring back older plain text; setIndent restores rawText after its own indented result.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        if (text is SpannableString) {
            rawText = null
            super.setText(text, type)
            return
        }


        rawText = text

        super.setText(applyIndent(indent, text), type)
    }


    private val viewCache = mutableMapOf<Int, View>()

    fun clearCache() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached
    }
}
