/*
 * Alignment span that always aligns the paragraphs it covers to the opposite side.
 */
package com.renrofen.libary.html.span

import android.text.Layout
import android.text.style.AlignmentSpan

class OppositeAlignmentSpan: AlignmentSpan {
   override fun getAlignment(): Layout.Alignment {
        return Layout.Alignment.ALIGN_OPPOSITE}
}
