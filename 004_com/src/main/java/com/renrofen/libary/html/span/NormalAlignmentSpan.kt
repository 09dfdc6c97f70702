/*
 * Alignment span that always aligns the paragraphs it covers to the normal start side.
 */
package com.renrofen.libary.html.span

import android.text.Layout
import android.text.style.AlignmentSpan

class NormalAlignmentSpan: AlignmentSpan {
    override fun getAlignment(): Layout.Alignment {
        return Layout.Alignment.ALIGN_NORMAL}
}
