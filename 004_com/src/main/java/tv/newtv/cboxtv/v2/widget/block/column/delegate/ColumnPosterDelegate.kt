/*
 * Binds a column poster. It first wraps the base poster holder in a ColumnItemPoster whose extra
 * views are looked up by tag. Each update then fills the week and time labels from the transfer
 * target. When the target's data is a Program, it also shows the play icon and a highlight title
 * colour while that program is live. Focus changes switch the title's marquee on or off, and the
 * first/last, layout, destroy and notify hooks do nothing.
 */
package tv.newtv.cboxtv.v2.widget.block.column.delegate

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.renrofen.cms.bean.LiveInfo
import com.renrofen.cms.bean.Page
import com.renrofen.cms.bean.Program
import com.renrofen.getApplicationContext

import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.cboxtv.v2.widget.block.AbsStandardPosterDelegate
import tv.newtv.cboxtv.v2.widget.block.dataClass.IDataTransferTarget
import tv.newtv.cboxtv.v2.widget.block.dataClass.ITransferClass
import tv.newtv.cboxtv.v2.widget.block.dataClass.PosterClass
import tv.newtv.cboxtv.v2.widget.block.other.MarqueeTextView
import tv.newtv.plugin.mainpage.R

@Keep
class ColumnPosterDelegate:AbsStandardPosterDelegate<ColumnItemPoster>() {

    //播放中的文字颜色
    private val mPlayColor = Color.parseColor("#FF5959")
    // 默认文字颜色
    private val mNormalColor =
        ContextCompat.getColor(
            getApplicationContext(),
            R.color.color_80_E5E5E5
        )
    /**
     * Returns null when no base poster is given. A tag that is not found leaves its field null,
     * and every later use goes through a safe call, so a layout may omit any of these views.
     */
    override fun onPosterClassCreate(posterView: View,posterClass: PosterClass?): ColumnItemPoster? {
        return posterClass?.toInstance(ColumnItemPoster::class.java)?.apply {
            weekText = posterView.findViewWithTag("column_week_day") as TextView?
            timeText = posterView.findViewWithTag("column_time_text") as TextView?
            statusText = posterView.findViewWithTag("column_status") as TextView?
            playIcon = posterView.findViewWithTag("play_icon")
        }
    }

    override fun onUpdate(
        context: Context?,
        transferTarget: IDataTransferTarget?,
        data: Any?,
        menuClass: Page?,
        posterClass: ColumnItemPoster?,
        topBlockClass: PageConfig?
    ) {
        posterClass?.apply {
            val weekStr = transferTarget?.progListTxt
            // Both a null and an empty week string hide the label; only a non-empty string shows
            // it.
            if (weekStr != null) {
                if (weekStr.isEmpty()) {
                    weekText?.visibility = View.GONE
                } else {
                    weekText?.visibility = View.VISIBLE
                    weekText?.text = weekStr
                }
            } else {
                weekText?.visibility = View.GONE
            }
            // Set on every update, so a missing time replaces whatever the recycled view showed
            // before.
            timeText?.text = transferTarget?.progListTime

            when (val program = transferTarget?.data) {
                is Program -> {
                    // Liveness is computed from the program's title and video on every update, so
                    // the icon and colour reflect the time of the last bind, not the current time.
                    if (LiveInfo(program.title, program.video).isLiveTime) {
                        playIcon?.visibility = View.VISIBLE
                        title?.setTextColor(mPlayColor)
                    } else {
                        playIcon?.visibility = View.GONE
                        title?.setTextColor(mNormalColor)
                    }
                }
                // Without data the status text is cleared and the icon hidden, but the title
                // colour is left as the previous bind set it.
                null -> {
                    statusText?.text = ""
                    playIcon?.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }

    override fun setIsFirst(
        context: Context?,
        isFirst: Boolean,
        posterClass: ColumnItemPoster?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun setIsLast(
        context: Context?,
        isLast: Boolean,
        posterClass: ColumnItemPoster?,
        transferTarget: IDataTransferTarget?
    ) {
    }

    override fun onMeasureLayout(
        context: Context?,
        posterClass: ColumnItemPoster?,
        previewWidth: Int,
        previewHeight: Int
    ) {
    }

    override fun onDestroy() {
    }

    override fun onFocusChange(
        hasFocus: Boolean,
        posterClass: ColumnItemPoster?,
        transferTarget: IDataTransferTarget?,
        transferClass: ITransferClass?
    ) {
        posterClass?.let {
            val pTitle = it.title
            // Only a MarqueeTextView title scrolls, and only while the poster has focus.
            if (pTitle is MarqueeTextView) {
                pTitle.setMarqueeEnable(hasFocus)
            }
        }

    }

    override fun onReceiveNotify(data: Any?) {
    }
}
