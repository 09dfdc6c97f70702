/*
 * Shows a like count in the bold custom font, with a unit suffix view for large numbers. setData
 * parses the string and formats it by size: the raw number below 10000, one decimal in units of
 * 10000 with the suffix "万", or one decimal in units of 100000000 with the suffix "亿". Each branch
 * sets the suffix's visibility itself, so a view that is reused for a smaller number hides a
 * suffix left over from before.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renrofen.aitv2.R
import com.renrofen.aitv2.extension.parseLongOrZero
import java.text.DecimalFormat

/**
 * 喜欢量
 *
 *
 */
class AiMediaPageProgramGreatView @JvmOverloads constructor(context: Context,
                                                             attributeSet: AttributeSet? = null,
                                                             defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    init {
        val typeface = ResourcesCompat.getFont(context, R.font.bebasneuebold)
        LayoutInflater.from(context).inflate(R.layout.ai_media_page_program_great_view, this)

        findViewById<TextView>(R.id.ai_media_page_program_great_count).typeface = typeface
    }

    /**
     * 格式化数字
     */
    private fun formatRatio(count: Long, denominator: Long): String {
        // This is a one-decimal Float division. For example, 123456 / 10000 = 12.3456, which gives
        // "12.3".
        val formatter = DecimalFormat("0.0")
        return formatter.format(count.toFloat() / denominator)
    }

    /**
     * 格式化 点赞量
     */
    private fun formatCount(count: Long): CharSequence? {
        // Negative counts match no branch and return null, which leaves both the view and the
        // suffix as they were.
        var result: String? = null
        if (0L <= count && count < 10000L) {
            findViewById<TextView>(R.id.ai_media_page_subscribe_program_great_count_suffix).visibility = View.GONE
            result = count.toString()
        } else if (10000 <= count && count < 100000000L) {
            findViewById<TextView>(R.id.ai_media_page_subscribe_program_great_count_suffix).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ai_media_page_subscribe_program_great_count_suffix).text = "万"
            result = formatRatio(count, 10000)
        } else if (count >= 100000000L) {
            findViewById<TextView>(R.id.ai_media_page_subscribe_program_great_count_suffix).visibility = View.VISIBLE
            findViewById<TextView>(R.id.ai_media_page_subscribe_program_great_count_suffix).text = "亿"
            result = formatRatio(count, 100000000)
        }
        return result
    }

    fun setData(greatCount: String) {
        // The value from parseLongOrZero is formatted. The whole view is made VISIBLE only when
        // formatting gives a result, and nothing hides it again here.
        val res = formatCount(parseLongOrZero(greatCount))
        if (res != null) {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.ai_media_page_program_great_count).text = res
        }
    }

}
