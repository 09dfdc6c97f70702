/*
 * Contract a TextView host gives HTML tag handlers: view, context, state, pixel conversion.
 */
package com.renrofen.libary.html

import android.content.Context
import android.widget.TextView

interface HtmlHost: SuitPxProvider{
    val textView:TextView
    @HtmlParser.HtmlState
    val state:Int
    val context:Context
}
