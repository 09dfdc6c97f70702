/*
 * Appends one newline for each start tag and ignores the end tag, breaking the text at that point.
 */
package com.renrofen.libary.html.span

import android.text.Editable
import com.renrofen.libary.html.ColorParser
import org.xml.sax.Attributes

class LineBreakTagHandler : ColorParser() {
    override fun handleStartTag(editable: Editable?, atts: Attributes?) {
        editable?.append("\n")
    }

    override fun handleEndTag(editable: Editable?) {
    }
}
