/*
 * Shows a column page's play count and program count, each as a number in a custom font followed
 * by a suffix label. The init block inflates the layout, sets the font and the default suffixes,
 * and later setData fills the numbers. formatPlayCount scales the raw count through formatRatio
 * and, for very large counts, also replaces the play suffix, so the number and its suffix are
 * decided together.
 */
package com.renrofen.aitv2.otherpage.column

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiColumnPage
import kotlinx.android.synthetic.main.ai_column_page_index_view.view.*
import java.text.DecimalFormat

class AiColumnPageIndexView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        // The font is loaded before inflation but only applied to the two number views, not to the
        // suffixes.
        val typeface = ResourcesCompat.getFont(context, R.font.bebasneuebold)
        LayoutInflater.from(context).inflate(R.layout.ai_column_page_index_view, this)

        ai_column_page_play_count.typeface = typeface
        ai_column_page_program_count.typeface = typeface

        // Only the first character of the play suffix gets the 24px size span; the rest keeps the
        // view's own text size.
        val suffix0 = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.height_24px))
        val spannableString = SpannableStringBuilder(resources.getString(R.string.ai_media_page_subscribe_play_suffix_string))
        spannableString.setSpan(suffix0, 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
        ai_column_page_play_count_suffix.text = spannableString

        ai_column_page_program_count_suffix.text = resources.getString(R.string.ai_media_page_program_count_suffix_string)
    }

    /**
     * Divides as Float and rounds to one decimal, e.g. 12345 / 10000 = 1.2345 gives "1.2".
     */
    private fun formatRatio(up: Long, down: Long): String {
        return DecimalFormat("0.0").format(up.toFloat() / down)
    }

    /**
     * Formats the play count in units of 10,000, or of 100,000,000 (switching the suffix) for large counts.
     */
    private fun formatPlayCount(playCount: Long): CharSequence? {
        // Stays null for negative counts, and setData then leaves the play views untouched.
        var str: String? = null
        if (playCount >= 0) {
            // Counts below 1000 are under 0.1 of a 10,000 unit, so they show "<0.1" instead of
            // "0.0".
            if (0 <= playCount && playCount < 1000) {
                str = "<0.1"
            } else if (1000 <= playCount && playCount < 100000000) {
                str = formatRatio(playCount, 10000)
            } else if (playCount >= 100000000) {
                // Replaces the play suffix with the large-count string, again sizing only its
                // first character, e.g. 250,000,000 shows "2.5" with this suffix.
                val suffix0 = AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.height_24px))
                val spannableString = SpannableStringBuilder("亿  播放")
                spannableString.setSpan(suffix0, 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
                ai_column_page_play_count_suffix.text = spannableString

                str = formatRatio(playCount, 100000000)
            }
        }
        return str
    }

    fun setData(aiColumnPage: AiColumnPage) {
        // The play count is shown only when tracking is enabled; an unparseable playAmount becomes
        // 0 and therefore shows "<0.1".
        if (AiTVConfig.instant.isTrackEnabled) {
            val playCount = formatPlayCount(aiColumnPage.playAmount.toLongOrNull() ?: 0)
            if (playCount != null) {
                ai_column_page_play_count.visibility = VISIBLE
                ai_column_page_play_count_suffix.visibility = VISIBLE
                ai_column_page_play_count.text = playCount
            }
        }
        // The program count is always shown, as a plain integer without scaling.
        val programCount = aiColumnPage.programCount
        ai_column_page_program_count.visibility = VISIBLE
        ai_column_page_program_count_suffix.visibility = VISIBLE
        ai_column_page_program_count.text = programCount.toString()
    }
}
