/*
 * Renders HTML strings into its TextView with Html.fromHtml, passing one HtmlTagHandler as both
 * the image getter and the tag handler. It also serves as the HtmlHost for those handlers,
 * exposing the view's context, a size state and pixel scaling. setState and setPxAdapter return
 * the parser so calls can be chained before setHtml.
 */
package com.renrofen.libary.html

import android.content.Context
import android.text.Html
import android.widget.TextView
import androidx.annotation.IntDef
import com.renrofen.libary.html.span.ImageTagHandler
import com.renrofen.libary.html.span.LineBreakTagHandler
import com.renrofen.libary.html.span.StyleSpanHandler

class HtmlParser(override val textView: TextView) : HtmlHost {
  companion object {
    const val STATE_SMALL = 0
    const val STATE_NORMAL = 1
    const val STATE_LARGE = 2
  }

  @Retention(AnnotationRetention.RUNTIME)
  @IntDef(STATE_SMALL, STATE_NORMAL, STATE_LARGE)
  annotation class HtmlState

  @HtmlState
  override var state = STATE_NORMAL
    private set

  override val context: Context
    get() = textView.context


  fun setState(@HtmlState html_state: Int): HtmlParser {
    this.state = html_state

    return this
  }

  private var pxAdapter: SuitPxProvider? = null

  fun clearPxAdapter() {
    pxAdapter = null
  }

  fun setPxAdapter(adapter: SuitPxProvider?): HtmlParser {
    this.pxAdapter = adapter
    return this
  }

  /**
   * Built on first use and then reused; the span and img handlers receive this parser as their
   * host, while the br handler takes none.
   */
  private val tagHandlers by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    HtmlTagHandler().apply {
      registerTag("span", StyleSpanHandler(this@HtmlParser))
      registerTag("img", ImageTagHandler(this@HtmlParser))
      registerTag("br", LineBreakTagHandler())
    }
  }

  fun setHtml(s: String?) {
    // The input goes through HtmlTagHandler.wrap before parsing, and the result replaces the
    // TextView's whole text.
    val spanned = Html.fromHtml(HtmlTagHandler.wrap(s), tagHandlers, tagHandlers)
    textView.text = spanned
  }

  override fun getSuitPx(px: Int): Int {
    //todo 根据当前设备计算合适的像素值
    return pxAdapter?.getSuitPx(px) ?: px
  }
}
