/*
 * Displays a media page's three figures (subscribers, plays and number of works) as number views
 * with suffix labels in a custom typeface. The init block inflates the layout and sets the
 * typeface and suffix texts once. setData then decides which figures to show. The subscriber and
 * play figures share the play-count formatter, and each is shown only if its show type is 0 and a
 * config flag allows it. The works count is always shown as a plain number.
 */
package com.renrofen.aitv2.otherpage.media

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.renrofen.aitv2.AiTVConfig
import com.renrofen.aitv2.R
import com.renrofen.aitv2.bean.AiMediaPage
import java.text.DecimalFormat

/**
 * 指标显示View
 *
 * 显示订阅数 播放量 作品数
 *
 */
class AiMediaPageIndexView @JvmOverloads constructor(context:Context,
                                                             attributeSet: AttributeSet? = null,
                                                             defStyleAttr:Int = 0
): FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        // The font is loaded before inflation, and the three number TextViews get it right after
        // the layout is inflated into this FrameLayout.
        val typeface = ResourcesCompat.getFont(context, R.font.bebasneuebold)
        LayoutInflater.from(context).inflate(R.layout.ai_media_page_index_view, this)

        findViewById<TextView>(R.id.ai_media_page_subscribe_count).typeface = typeface
        findViewById<TextView>(R.id.ai_media_page_play_count).typeface = typeface
        findViewById<TextView>(R.id.ai_media_page_program_count).typeface = typeface

        // This one span object sizes the first character of both the subscribe suffix and the play
        // suffix, so only that character is set to the height_24px pixel size.
        val spannableSize = AbsoluteSizeSpan( resources.getDimensionPixelSize(R.dimen.height_24px))

        val subscribeSuffix = resources.getString(R.string.ai_media_page_subscribe_count_suffix_string)
        val subscribeSpannableString = SpannableStringBuilder(subscribeSuffix)
        subscribeSpannableString.setSpan(spannableSize, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.ai_media_page_subscribe_count_suffix).text = subscribeSpannableString

        val playSuffix = resources.getString(R.string.ai_media_page_subscribe_play_suffix_string)
        val playSpannableString = SpannableStringBuilder(playSuffix)
        playSpannableString.setSpan(spannableSize, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.ai_media_page_play_count_suffix).text = playSpannableString

        // The works suffix is set as a plain string with no size span.
        findViewById<TextView>(R.id.ai_media_page_program_count_suffix).text = resources.getString(R.string.ai_media_page_program_count_suffix_string)


    }

    /**
     * 格式化数字
     */
    private fun formatRatio(count: Long, denominator: Long): String {
        // Formats count divided by denominator with one decimal place, using a Float division. For
        // example, 23456 / 10000 = 2.3456, which gives "2.3".
        val formatter = DecimalFormat("0.0")
        return formatter.format(count.toFloat() / denominator)
    }

    /**
     * 格式化 播放量
     */
    private fun formatPlayCount(count: Long): CharSequence? {
        // The result stays null for negative counts, so the caller leaves that figure's views
        // untouched. Counts under 1000 give "<0.1". Counts under 100000000 are shown in units of
        // 10000, so 23456 becomes "2.3".
        var result: String? = null
        if (count < 0) {
        } else if (0 <= count && count < 1000) {
            result = "<0.1"
        } else if (1000 <= count && count < 100000000) {
            result = formatRatio(count, 10000)
        } else if (count >= 100000000) {
            // At 100000000 and above, the value is shown in units of 100000000, so 250000000
            // becomes "2.5". The play suffix TextView's text is also replaced with a new suffix
            // whose first character is sized. This happens whichever figure is being formatted.
            val spannableSize = AbsoluteSizeSpan( resources.getDimensionPixelSize(R.dimen.height_24px))
            val subscribeSpannableString = SpannableStringBuilder("亿  播放")
            subscribeSpannableString.setSpan(spannableSize, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.ai_media_page_play_count_suffix).text = subscribeSpannableString
            result = formatRatio(count, 100000000)
        }
        return result
    }

    fun setData(aiMediaPage:AiMediaPage) {
        if (aiMediaPage.showSubscribeType == 0 && AiTVConfig.instant.isAdEnabled) {
            // A subscribeNumber that is not numeric becomes 0, which formats as "<0.1".
            val result = formatPlayCount(aiMediaPage.subscribeNumber.toLongOrNull() ?: 0L)
            if (result != null) {
                findViewById<TextView>(R.id.ai_media_page_subscribe_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ai_media_page_subscribe_count_suffix).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ai_media_page_subscribe_count).text = result
            }
        }

        // The play figure follows the same path as the subscriber figure, but it is gated by
        // isTrackEnabled instead of isAdEnabled.
        if (aiMediaPage.showPlayType == 0 && AiTVConfig.instant.isTrackEnabled ) {
            val result = formatPlayCount(aiMediaPage.playAmount.toLongOrNull() ?: 0L)
            if (result != null) {
                findViewById<TextView>(R.id.ai_media_page_play_count).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ai_media_page_play_count_suffix).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ai_media_page_play_count).text = result
            }
        }
        // The works count has no show-type or config check and no formatting. Its toString() value
        // is shown directly.
        val playProgramCount = aiMediaPage.videoNumber

        findViewById<TextView>(R.id.ai_media_page_program_count).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ai_media_page_program_count_suffix).visibility = View.VISIBLE
        findViewById<TextView>(R.id.ai_media_page_program_count).text = playProgramCount.toString()
    }
}
