/*
 * Renders HTML into a TextView through a new HtmlParser, and appends "-small" or "-large" to a
 * header name for non-normal size states.
 */
package com.renrofen.libary.html

import android.widget.TextView

fun TextView.setHtml(html: String) {
  HtmlParser(this).setHtml(html)
}

fun appendSizeSuffix(header: String, state: Int): String {
  var result = header
  when (state) {
    HtmlParser.STATE_SMALL -> result += "-small"
    HtmlParser.STATE_LARGE -> result += "-large"
    else -> {
    }
  }
  return result
}
