/*
 * Text helpers for TextView. setBoldText toggles fake bold on the paint and redraws the view, and
 * setEllipsizedText splits a title across two TextViews by its measured pixel width.
 */
package com.renrofen.plugin.special.tencentcommon

import android.text.TextUtils
import android.view.View
import android.widget.TextView

/**
 * 跟控件专属的逻辑
 */
object TextViewUtil {
    @JvmStatic
    fun setBoldText(textView: TextView, bold: Boolean) {
        textView.paint.isFakeBoldText = bold
        textView.invalidate()
    }

    /**
     * 按宽度将文本拆分到两行显示
     */
    @JvmStatic
    fun setEllipsizedText(
        line1: TextView,
        line2: TextView,
        text: String?,
        maxLength: Int
    ) {
        // Null or empty text leaves both views untouched.
        if (TextUtils.isEmpty(text)) {
            return
        }
        text?.let {
            val textWidth = line1.paint.measureText(it)
            // maxLength is a pixel width compared against measureText. Zero or less disables
            // splitting.
            if (maxLength <= 0) {
                line1.text = it
                line2.visibility = View.GONE
            } else if (textWidth > maxLength) {//标题超过一行宽度，分两行显示
                // Ellipsizing is cleared so the fitted prefix shows in full.
                line1.ellipsize = null
                var index = 0
                val length = it.length
                // index ends as the number of leading characters whose width stays within
                // maxLength. For example, with maxLength 100 and 30 px per character, the prefixes
                // measure 30, 60 and 90, then 120 breaks the loop, so index is 3 and line1 gets
                // three characters. If the first character alone is too wide, line1 gets an empty
                // string.
                while (index < length) {
                    if (line1.paint.measureText(it.substring(0, index + 1)) > maxLength) {
                        break
                    }
                    index++
                }
                //截取一行可以显示的标题内容
                val firstLineText = it.substring(0, index)
                line1.text = firstLineText
                if (firstLineText.length < it.length) {
                    // The remainder is not measured, so line2 receives all of it.
                    val secondText = it.substring(index)
                    line2.text = secondText
                    line2.visibility = View.VISIBLE
                } else {
                    line2.visibility = View.GONE
                }
            } else {
                line1.text = text
                line2.visibility = View.GONE
            }
        }
    }
}
