/*
 * Classifies a race item as not started, playing or finished by comparing its millisecond start
 * and end strings with the current clock. It then fills a match block's tagged child views with
 * teams, dates, score and a VIP corner. getMatchItemLayout picks one of three block layouts from
 * team count and state. bindRaceItemData fills only the tags the inflated layout actually has and
 * skips the rest. Dates and times are always formatted in GMT+08:00, whatever the device zone.
 */
package tv.newtv.cboxtv.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cms.bean.RaceContent
import com.renrofen.plugin.special.util.CornerUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

import tv.newtv.plugin.mainpage.R

object MatchUtil {

    /**
     * State codes returned by isMatchPlaying and compared in getMatchItemLayout and
     * bindRaceItemData.
     */
    const val MATCH_PLAYING = 0 //比赛正在进行

    const val MATCH_NOT_START = -1 //比赛未开始

    const val MATCH_FINISHED = 1 //比赛已结束

    @JvmStatic
    fun isMatchPlaying(ractItem: RaceContent?): Int {
        // Only playStartTime and playEndTime decide the state; unparsable or missing values count
        // as 0.
        val gameEndTime = ractItem?.playEndTime
        val gameStartTime = ractItem?.playStartTime
        // A positive start later than now returns not started before the end time is read at all.
        if (gameStartTime?.toLongOrNull() ?: 0 > 0) {
            if ((gameStartTime?.toLongOrNull() ?: 0) > System.currentTimeMillis()){
                return MATCH_NOT_START
            }
        }
        // Otherwise a positive end decides: for example, end = now + 60000 gives playing, and end
        // = now − 1 gives finished; with no positive end the result stays not started.
        if ((gameEndTime?.toLongOrNull() ?: 0) > 0){
            if ((gameEndTime?.toLongOrNull() ?: 0) > System.currentTimeMillis()) {
                return MATCH_PLAYING
            }
            return MATCH_FINISHED
        }
        //缺省情况,是未开始
        return MATCH_NOT_START
    }

    @JvmStatic
    fun getMatchItemLayout(context: Context, ractItem: RaceContent?) : ViewStub? {
        // Returns null for a null item or null team list; the stub is returned uninflated, so the
        // caller must attach and inflate it.
        return ractItem?.run {
            if (teams == null) {
                return null
            }
            val stub = ViewStub(context)
            // Team count is checked before state, so a finished race without exactly two teams
            // still gets the single-team layout.
            if (isSpecialTeam(ractItem)) {       //判断比赛玩法
                stub.setLayoutResource(R.layout.match_block_single_team_layout)
            } else if (isMatchPlaying(ractItem) == MATCH_FINISHED) {
                stub.setLayoutResource(R.layout.match_block_complete_layout)
            } else {
                stub.setLayoutResource(R.layout.match_block_double_team_layout)
            }
            return stub
        }
    }

    @JvmStatic
    fun isSpecialTeam(ractItem: RaceContent?): Boolean {
        return ractItem?.teams?.run {
            // Any count other than two, an empty list included, is special; a null item or list
            // gives false.
            size != 2
        } ?: false
    }

    @JvmStatic
    fun formatMatchStartTime(ractItem: RaceContent?): String {
        val result = ractItem?.run {
            // Reads gameStartTime only, with no fallback; zero, negative or unparsable values give
            // an empty string.
            if (gameStartTime?.toLongOrNull() ?: 0 > 0) {
                Date(gameStartTime?.toLongOrNull() ?: 0)
            } else {
                null
            }
        }?.run {
            // For example, 3600000 ms formats as "09:00" in GMT+08:00.
            SimpleDateFormat("HH:mm", Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone("GMT+08:00") }
                .format(this)
        }
        return result ?: ""
    }

    @JvmStatic
    fun formatMatchDate(ractItem: RaceContent?): String {
        val startTime = ractItem?.run {
            // Falls back to playStartTime only when gameStartTime is null or empty; a non-empty
            // unparsable gameStartTime yields an empty string instead.
            if (gameStartTime.isNullOrEmpty()) {
                playStartTime
            } else {
                gameStartTime
            }
        }
        val time = startTime?.run {
            return@run toLongOrNull() ?: 0L
        }?.takeIf { it > 0 }
        val result = time?.run {
            Date(time)
        }?.run {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .apply { timeZone = TimeZone.getTimeZone("GMT+08:00") }
                .format(this)
        }
        return result ?: ""
    }

    @JvmStatic
    fun bindRaceItemData(data: RaceContent?, view: View?) {
        // State is computed once and reused for both state-dependent text views.
        val playing = isMatchPlaying(data)
        //主队logo
        loadImage(view?.findViewWithTag("home_logo"), data?.teams?.firstOrNull()?.hImage)
        loadImage(view?.findViewWithTag("logo"), data?.hImage)
        //主队名字
        setText(view?.findViewWithTag("home_name"), data?.teams?.firstOrNull()?.title)
        //客队logo
        loadImage(view?.findViewWithTag("guest_logo"), data?.teams?.getOrNull(1)?.hImage)
        setText(view?.findViewWithTag("guest_name"), data?.teams?.getOrNull(1)?.title)
        //比赛时间
        setText(view?.findViewWithTag("match_time"), formatMatchDate(data))
        //比赛开始时间
        setTextWithActivated(view?.findViewWithTag("match_state"),
            if (playing == MATCH_PLAYING) "进行中" else formatMatchStartTime(data), playing == MATCH_PLAYING)
        setText(view?.findViewWithTag("match_name"), data?.competition)
        //当前比分
        setText(view?.findViewWithTag("score"), data?.score,
            object : ValueCallBack {
                override fun onResult(isNull: Boolean) {
                    // The "vs" label shows only when the score is null or empty; otherwise it is
                    // hidden but keeps its space.
                    view?.findViewWithTag<View>("vs")?.visibility = if (isNull) View.VISIBLE else View.INVISIBLE
                }
            })
        setText(view?.findViewWithTag("title"), data?.title)
        setTextWithActivated(view?.findViewWithTag("description"),
            when (playing) {
                MATCH_PLAYING -> "赛事播放中"
                MATCH_NOT_START -> "未开始"
                else -> "已结束"
            }, playing == MATCH_PLAYING)
        //VIP角标
        data?.run {
            vipFlag?.let {
                // vipFlag must be a numeric string, since toInt throws otherwise; the corner view
                // is found by id rather than by tag.
                val type = it.toInt()
                CornerUtils.setCorner(view?.findViewById(R.id.corner), type, true)
            }
        }
    }

    /**
     * A missing view is ignored; a null source hides the view with GONE, while any non-null
     * source, even an empty one, shows it and starts a load.
     */
    private fun loadImage(view: ImageView?, src: String?) {
        if (view == null) {
            return
        }
        src?.run {
            view.visibility = View.VISIBLE
            ImageLoader.loadImage(IImageLoader.Builder(view, view.context, this))
        } ?: run {
            view.visibility = View.GONE
        }
    }

    /**
     * The callback hears true for a null or empty value; a null view skips both the text and the
     * callback.
     */
    private fun setText(view: TextView?, value: String?, callback: ValueCallBack? = null) {
        view?.run {
            text = value?.run {
                callback?.onResult(TextUtils.isEmpty(this))
                value
            } ?: run {
                callback?.onResult(true)
                ""
            }
        }
    }

    private fun setTextWithActivated(view: TextView?, value: String?, activated: Boolean) {
        view?.run {
            text = value ?: ""
            isEnabled = activated
            invalidate()
        }
    }

    /**
     * Reports whether the bound text was null or empty.
     */
    interface ValueCallBack {
        fun onResult(isNull: Boolean)
    }
}
