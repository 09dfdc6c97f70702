/*
 * Alignment span that always centres the paragraphs it covers within the layout.
 */
package com.renrofen.libary.html.span

import android.text.Layout
import android.text.style.AlignmentSpan

class CenterAlignmentSpan: AlignmentSpan {
    override fun getAlignment(): Layout.Alignment {
        return Layout.Alignment.ALIGN_CENTER}
}
