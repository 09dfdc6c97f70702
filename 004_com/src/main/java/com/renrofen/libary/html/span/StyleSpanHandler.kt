/*
 * Turns the inline style attribute of an HTML tag into Android text spans in two steps. On a start
 * tag it reads text color, background color, font size, decoration and weight from the style
 * string, then drops zero-length holder marks at the current end of the output. On the matching
 * end tag it finds the last holder of each kind and replaces it with a real span covering
 * everything appended since. Start and end calls must therefore pair up in document order on the
 * same Editable, and font size also depends on the host's state and display metrics.
 */
package com.renrofen.libary.html.span

import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import com.renrofen.libary.html.ColorParser
import com.renrofen.libary.html.HtmlHost
import com.renrofen.libary.html.appendSizeSuffix
import org.xml.sax.Attributes
import java.util.Locale

class StyleSpanHandler(private val delegate: HtmlHost) : ColorParser() {

    /**
     * Open mark for size in pixels, decoration code and weight; each field holds -1 when the style
     * did not set it.
     */
    class FontStyle(var textSize: Int, var textDecoration: Int, var fontWeight: Int)

    /**
     * Open mark for a background color, already forced to full alpha.
     */
    class ColorHolder(var color: Int)

    class TextColorHolder(var color: Int)

    override fun handleStartTag(output: Editable?, attributes: Attributes?) {
        if (attributes == null) {
            return
        }
        if (output == null) {
            return
        }

        /**
         * Only the style attribute in the empty namespace is read; a tag without a non-empty style
         * adds no holders at all.
         */
        val style = attributes.getValue("", "style")
        if (TextUtils.isEmpty(style))
            return

        // text color
        val textColorStr = textColor(style)
        if (!TextUtils.isEmpty(textColorStr)) {
            // OR-ing 0xff shl 24 forces full alpha, so a parsed 0x00ff0000 becomes 0xffff0000,
            // opaque red.
            val color = parseColor(textColorStr) or (0xff shl 24)
            // A TextColorHolder mark, not a ForegroundColorSpan, so the end tag finds this open
            // mark and not an earlier finished color span.
            appendSpan(output, TextColorHolder(color))
        }

        /**
         * Runs for every non-empty style, so a FontStyle mark is added even when size, decoration
         * and weight are all absent and every field is -1.
         */
        applyTextStyle(output, style)

        // background color
        val backgroundColorStr = backgroundColor(style)
        if (!TextUtils.isEmpty(backgroundColorStr)) {
            val color = parseColor(backgroundColorStr) or (0xff shl 24)
            appendSpan(output, ColorHolder(color))
        }

    }

    private fun applyTextStyle(output: Editable, style: String) {
        // The size key carries a suffix for delegate.state, and fontSize falls back to the
        // plain level-1 key.
        val textSize = fontSize(style, delegate.state)
        val textDecoration = textDecoration(style)
        val fontWeight = fontWeight(style)
        // -1 means the value is not set
        var textSizePx = -1

        if (!TextUtils.isEmpty(textSize)) {
            textSizePx = parseFontSize(textSize)
        }

        var type = -1
        // Codes used: none 0, underline 1, line-through 2, overline 3; any other keyword leaves
        // -1.
        if (!TextUtils.isEmpty(textDecoration) && textDecoration != null) {
            when (textDecoration) {
                "underline" -> type = 1
                "overline" -> type = 3
                "line-through" -> type = 2
                "none" -> type = 0
            }
        }
        var fontWeightType = -1
        // Only the keywords normal (400) and bold (750) are recognized; a numeric weight such as
        // 600 stays -1.
        if (!TextUtils.isEmpty(fontWeight)) {
            if (fontWeight == "normal") {
                fontWeightType = 400
            } else if (fontWeight == "bold") {
                fontWeightType = 750
            }
        }

        appendSpan(output, FontStyle(textSizePx, type, fontWeightType))
    }

    /**
     * Closes holders in the order background, text color, font style; each kind is converted on
     * its own, so a tag that set only some of them converts just those.
     */
    override fun handleEndTag(output: Editable?) {
        // background color
        val holder = findLastSpan(output, ColorHolder::class.java)
        if (holder != null) {
            replaceSpan(
                output,
                ColorHolder::class.java,
                BackgroundColorSpan(holder.color)
            )
        }
        // text color
        val span = findLastSpan(output, TextColorHolder::class.java)
        if (span != null) {
            replaceSpan(
                output,
                TextColorHolder::class.java,
                ForegroundColorSpan(span.color)
            )
        }

        // text size, decoration and weight
        val fontStyle = findLastSpan(output, FontStyle::class.java)
        if (fontStyle != null) {
            replaceSpan(
                output,
                FontStyle::class.java,
                TextFontSpan(fontStyle.textSize, fontStyle.textDecoration, fontStyle.fontWeight)
            )
        }
    }

    /**
     * Resolves a size to pixels. A px value is truncated to an int and passed to the host's
     * getSuitPx, an sp value or a bare integer is scaled with the display's sp metrics, and
     * anything else, such as 1em or 14.5, is treated as 12px. Example: "16PX" is lowercased, cut
     * to "16" and passed as 16 to getSuitPx.
     */
    private fun parseFontSize(fontSize: String?): Int {
        var fontSize = fontSize ?: "12px"
        fontSize = fontSize.lowercase(Locale.getDefault())
        if (fontSize.endsWith("px")) {
            fontSize = fontSize.substring(0, fontSize.indexOf("px"))
            return delegate.getSuitPx(fontSize.toDouble().toInt())
        } else if (fontSize.endsWith("sp")) {
            fontSize = fontSize.substring(0, fontSize.indexOf("sp"))
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize.toDouble().toFloat(),
                delegate.context.resources.displayMetrics
            ).toInt()
        } else if (TextUtils.isDigitsOnly(fontSize)) {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                fontSize.toDouble().toFloat(),
                delegate.context.resources.displayMetrics
            ).toInt()
        }

        // Unrecognized forms reuse the px branch with the 12px default.
        return parseFontSize("12px")
    }

    companion object {
        private const val TAG = "HtmlSpan"

        // -------------- text color -----------------
        private fun textColor(styleString: String): String? {
            // text-color takes precedence; plain color is looked up only when text-color is
            // absent.
            var textColor = findStyleValue(
                styleString,
                "text-color"
            )
            if (TextUtils.isEmpty(textColor))
                textColor = findStyleValue(
                    styleString,
                    "color"
                )
            return textColor
        }

        // -------------- background color -----------------
        private fun backgroundColor(styleString: String): String? {
            // background-color takes precedence over the background shorthand.
            var bgColor = findStyleValue(styleString, "background-color")
            if (TextUtils.isEmpty(bgColor))
                bgColor = findStyleValue(styleString, "background")
            return bgColor
        }

        // -------------- font size -----------------
        private fun fontSize(
            styleString: String,
            level: Int = 1
        ): String? {
            // Tries font-size, then text-size, both with the level suffix appended.
            var fontSize = findStyleValue(
                styleString,
                appendSizeSuffix("font-size", level)
            )
            if (TextUtils.isEmpty(fontSize))
                fontSize = findStyleValue(
                    styleString,
                    appendSizeSuffix("text-size", level)
                )
            if (fontSize == null && level != 1) {
                fontSize = this.fontSize(styleString, 1)
            }
            return fontSize
        }

        /**
         * get font weight
         */

        private fun fontWeight(styleString: String): String? {
            return findStyleValue(styleString, "font-weight")
        }

        /**
         * text decoration
         */
        private fun textDecoration(styleString: String): String? {
            return findStyleValue(styleString, "text-decoration")
        }

        //------------------private method----------------------------
        private fun findStyleValue(styleString: String, styleName: String): String? {
            if (TextUtils.isEmpty(styleString))
                return null

            // Splits the lowercased style on semicolons, strips every space from each declaration
            // and returns the value of the first one whose name equals styleName exactly. Example:
            // for "Color: Red; font-size:14px" and "color", the first entry becomes "color:red"
            // and "red" is returned. The prefix test alone would let "background" match
            // "background-color:red", so the name is compared again after splitting; a value that
            // itself contains a colon gives more than two parts and is skipped.
            val formatString = styleString!!.lowercase(Locale.getDefault()).split(";".toRegex())
                .dropLastWhile { it.isEmpty() }.toTypedArray()
            for (style in formatString) {
                var formatStyle = style
                //style=color:red;
                //compatible color:red
                formatStyle = formatStyle!!.replace(" ".toRegex(), "")
                formatStyle = formatStyle.lowercase(Locale.getDefault())
                if (formatStyle.indexOf(styleName) == 0) {
                    //color:red
                    val colorFormat = formatStyle.split(":".toRegex())
                        .dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (colorFormat.size == 2) {
                        if (colorFormat[0] == styleName) {
                            return colorFormat[1]
                        }
                    }
                }
            }

            return null
        }

        /**
         * Returns the last element of getSpans over the whole text, or null for a null text or
         * when no span of that class exists.
         */
        private fun <T> findSpan(output: Spanned?, clz: Class<*>): Any? {
            if (output == null) return null
            val spans = output.getSpans(0, output.length, clz)

            return if (spans.isEmpty()) null else spans[spans.size - 1]
        }

        private fun textAlign(styleString: String): String? {
            var textAlign = findStyleValue(styleString, "text-align")
            if (TextUtils.isEmpty(textAlign))
                textAlign = findStyleValue(styleString, "textalign")
            return textAlign
        }

        /**
         * Converts the last holder of the given class into newSpan; does nothing when no such
         * holder is present.
         */
        private fun replaceSpan(o: Editable?, span: Class<*>, newSpan: Any) {
            val oldSpan = findSpan<Any>(o, span)
            if (oldSpan != null) {
                reapplySpans(o, oldSpan, newSpan)
            }
        }

        private fun reapplySpans(spannable: Spannable?, oldSpan: Any, vararg args: Any) {
            if (spannable == null) return
            // The new span runs from where the holder was marked to the current end. Example: a
            // holder marked at length 5 with "abc" appended since gives a span over 5..8; if
            // nothing was appended, start equals end and the holder is only removed.
            val start = spannable.getSpanStart(oldSpan)
            // Removing the holder keeps a later end tag from finding and converting it again.
            spannable.removeSpan(oldSpan)
            val end = spannable.length
            if (start != end) {
                for (span in args) {
                    spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }

        private fun appendSpan(output: Editable, what: Any) {
            val end = output.length
            // SPAN_MARK_MARK keeps the zero-length mark at its offset while text is appended after
            // it, so getSpanStart later reports where the tag opened.
            output.setSpan(what, end, end, Spannable.SPAN_MARK_MARK)
        }
    }
}
