/*
 * Binds a race data object onto a match card view and picks one of three card layouts.
 * getMatchStatus compares the start and end timestamps with the current clock; its result drives
 * the layout choice, the description text and the enabled state of two labels. createStub and
 * getLayoutType apply the same rule in the same order, so a stub and its type agree. Views are
 * found by tag inside the parent, and a missing view or null field is skipped or cleared rather
 * than failing.
 */
package tv.newtv.cboxtv.focus

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.bean.RaceContent
import com.renrofen.plugin.special.tencentcommon.BadgeImageUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.LiveTimeUtil
import tv.newtv.plugin.mainpage.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 赛事卡片绑定器
 */
object MatchBlockBinder {

    /**
     * Codes returned by getMatchStatus; NOT_STARTED is also the result when no usable end time
     * exists.
     */
    const val STATE_NOT_STARTED = -1
    const val STATE_ONGOING = 0
    const val STATE_ENDED = 1

    /**
     * Results of getLayoutType, each paired with a layout chosen by createStub; TYPE_NONE means
     * null content or teams.
     */
    const val TYPE_NONE = 0
    const val TYPE_SINGLE_TEAM = 1
    const val TYPE_DOUBLE_TEAM = 2
    const val TYPE_COMPLETE = 3

    /**
     * 绑定赛事卡片数据
     *
     * @param content 赛事数据
     * @param parent 赛事卡片View
     */
    @JvmStatic
    fun bindMatchBlock(content: RaceContent?, parent: View?) {

        // Status is computed once and reused for the state label, the description text and both
        // enabled flags.
        val state = getMatchStatus(content)

        // Index 0 of teams is the home side and index 1 the guest side; getOrNull gives null for a
        // short list, so a one-team match hides the guest logo and blanks the guest name.
        val home_logo = parent?.findViewWithTag<ImageView?>("home_logo")
        loadLogo(home_logo, content?.teams?.getOrNull(0)?.hImage)

        val logo = parent?.findViewWithTag<ImageView?>("logo")
        loadLogo(logo, content?.hImage)

        val home_name = parent?.findViewWithTag<TextView?>("home_name");
        setTextWithCallback(home_name, content?.teams?.getOrNull(0)?.title, null)

        val guest_logo = parent?.findViewWithTag<ImageView?>("guest_logo");
        loadLogo(guest_logo, content?.teams?.getOrNull(1)?.hImage)

        val guest_name = parent?.findViewWithTag<TextView?>("guest_name");
        setTextWithCallback(guest_name, content?.teams?.getOrNull(1)?.title, null)

        val match_time = parent?.findViewWithTag<TextView?>("match_time")
        setTextWithCallback(match_time, getStartDate(content), null)

        val match_state = parent?.findViewWithTag<TextView?>("match_state")
        setTextAndEnabled(match_state, getStartTime(content), state == STATE_ONGOING)

        val match_name = parent?.findViewWithTag<TextView?>("match_name")
        setTextWithCallback(match_name, content?.competition, null)

        val score = parent?.findViewWithTag<TextView?>("score")
        // The callback runs before the score text is set, making the extra view visible when the
        // score is null or empty and invisible otherwise.
        setTextWithCallback(score, content?.score, object : ResultCallback {
            override fun onResult(isNull: Boolean) {

                val close_score = parent?.findViewWithTag<View?>("")
                close_score?.visibility = if (isNull) View.VISIBLE else View.INVISIBLE
            }
        })

        val title = parent?.findViewWithTag<TextView?>("title")
        setTextWithCallback(title, content?.title, null)

        val description = parent?.findViewWithTag<TextView?>("description")
        // Ongoing matches get a fixed text with the label enabled; not-started and ended matches
        // take their text from LiveTimeUtil with the label disabled.
        val descriptionText = when (state) {
            STATE_ONGOING -> ""
            STATE_NOT_STARTED -> LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText)
            else -> LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText)
        }
        setTextAndEnabled(description, descriptionText, state == STATE_ONGOING)

        val corner = parent?.findViewById<ImageView>(R.id.corner)
        // The badge is set only when content and its vipFlag are present; otherwise the corner
        // view is left untouched.
        content?.let {
            if (it.vipFlag != null) {
                val cornerType = it.vipFlag.toInt()
                BadgeImageUtils.setBadgeByType(corner, cornerType, true)
            }
        }

    }

    /**
     * 获取开赛日期
     *
     * @param content 赛事数据
     */
    @JvmStatic
    fun getStartDate(content: RaceContent?): String {
        // Prefers gameStartTime and falls back to playStartTime when it is null or empty; only a
        // value parsing to a positive Long is formatted, so "abc" or "-5" returns an empty string.
        var starTime = ""
        var playStartTime = content?.gameStartTime
        if (playStartTime.isNullOrEmpty()) {
            playStartTime = content?.playStartTime
        }
        if (!playStartTime.isNullOrEmpty() && playStartTime.toLongOrNull().takeIf { it ?: 0 > 0 } != null) {
            val time = Date(playStartTime.toLongOrNull() ?: 0L)
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Fixed at GMT+08:00, so the date does not follow the device time zone.
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            starTime = sdf.format(time)
        }
        return starTime
    }

    /**
     * 获取开赛时间
     *
     * @param content 赛事数据
     */
    @JvmStatic
    fun getStartTime(content: RaceContent?): String {
        var starTime = ""
        // Unlike getStartDate, only gameStartTime is read, with no fallback to playStartTime.
        val gameStartTime = content?.gameStartTime
        if (!gameStartTime.isNullOrEmpty() && gameStartTime.toLongOrNull().takeIf { it ?: 0 > 0 } != null) {
            val time = Date(gameStartTime.toLongOrNull() ?: 0L)
            val sdf = SimpleDateFormat("", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            starTime = sdf.format(time)
        }
        return starTime
    }

    @JvmStatic
    fun createStub(context: Context, content: RaceContent?): ViewStub? {
        if (content == null || content.teams == null) {
            return null
        }

        val viewStub = ViewStub(context)
        // Order mirrors getLayoutType: a single-team match keeps the single-team layout even after
        // it ends, and only two-team matches can get the complete layout.
        when {
            isSingleTeam(content) -> {
                viewStub.setLayoutResource(R.layout.match_block_single_team_layout)
            }
            getMatchStatus(content) == STATE_ENDED -> {
                viewStub.setLayoutResource(R.layout.match_block_complete_layout)
            }
            else -> {
                viewStub.setLayoutResource(R.layout.match_block_double_team_layout)
            }
        }
        return viewStub
    }

    @JvmStatic
    fun getLayoutType(context: Context, content: RaceContent?): Int {
        if (content == null || content.teams == null) {
            return TYPE_NONE
        }

        return when {
            isSingleTeam(content) -> {
                TYPE_SINGLE_TEAM
            }
            getMatchStatus(content) == STATE_ENDED -> {
                TYPE_COMPLETE
            }
            else -> {
                TYPE_DOUBLE_TEAM
            }
        }
    }

    /**
     * 获取赛事状态
     *
     * @param content 赛事数据
     */
    @JvmStatic
    fun getMatchStatus(content: RaceContent?): Int {
        // Example with now = 2000: start "1000" and end "3000" gives ONGOING; end "1500" gives
        // ENDED; start "2500" returns NOT_STARTED before the end is read; a missing or unparsable
        // end also gives NOT_STARTED.
        val playEndTime = content?.playEndTime
        val playStartTime = content?.playStartTime
        // The elvis operator binds tighter than the comparison, so only values parsing to a
        // positive Long pass.
        if (!playStartTime.isNullOrEmpty() && playStartTime.toLongOrNull().takeIf { it ?: 0 > 0 } != null) {
            if (playStartTime.toLongOrNull() ?: 0L > System.currentTimeMillis()) {
                return STATE_NOT_STARTED
            }
        }
        if (!playEndTime.isNullOrEmpty() && playEndTime.toLongOrNull().takeIf { it ?: 0 > 0 } != null) {
            if (playEndTime.toLongOrNull() ?: 0L > System.currentTimeMillis()) {
                return STATE_ONGOING
            }
            return STATE_ENDED
        }
        return STATE_NOT_STARTED
    }

    @JvmStatic
    fun isSingleTeam(content: RaceContent?): Boolean {
        // Any count other than two counts as single, so an empty list or three teams returns true,
        // while null teams returns false.
        val teams = content?.teams
        return if (teams == null) {
            false
        } else {
            teams.size != 2
        }
    }

    private fun loadLogo(logo: ImageView?, url: String?) {
        if (logo == null) {
            return
        }
        // A null url hides the logo with GONE, removing it from the layout.
        if (url != null) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(logo, logo.context, url)
            )
        } else {
            logo.visibility = View.GONE
        }
    }

    private fun setTextWithCallback(text: TextView?, value: String?, call: ResultCallback?) {
        if (text == null) {
            return
        }
        // The callback gets true for null or empty values and false otherwise, and runs before the
        // text is assigned.
        if (value != null) {
            call?.onResult(TextUtils.isEmpty(value))
        } else {
            call?.onResult(true)
        }
        text.text = value ?: ""
    }

    private fun setTextAndEnabled(text: TextView?, value: String?, enabled: Boolean) {
        // Each step is skipped through safe calls when the view is null; a null value is shown as
        // empty text.
        text?.text = value ?: ""
        text?.isEnabled = enabled
        text?.invalidate()
    }

    interface ResultCallback {

        fun onResult(isNull: Boolean)
    }

}
