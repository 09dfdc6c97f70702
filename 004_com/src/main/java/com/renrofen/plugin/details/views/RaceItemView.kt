/*
 * A FrameLayout that inflates item_race and turns one MatchBean.Match into a race schedule card.
 * setData picks a branch by contentType. For "CT" the live status comes from the play start and
 * end times through updateTimeText. For "TX-CT" it comes from the matchStatus code. Any other type
 * shows a plain single image and title. Each branch then picks either the two-team layout (logos,
 * names, vs icon or score) or the single layout. After the branch, every call updates the corner,
 * the subtitle position and the exclusive superscript in that fixed order. All child lookups go
 * through findCachedView, which keeps found views in viewCache until clearViewCache empties it.
 */
package com.renrofen.plugin.details.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renrofen.TimeUtils2
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MatchBean
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.plugin.usercenter.v2.DateFormatter
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.LiveTimeUtil
import com.renrofen.view.TypeFaceTextView

import tv.newtv.cboxtv.v2.widget.block.entry.match.RaceCorner
import tv.newtv.plugin.mainpage.R

class RaceItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Inflation runs during construction, so the children that findCachedView looks up exist
     * before the first setData call.
     */
    init {
        initView()
    }

    /**
     * mutate() makes the fill color change apply only to this item's background, not to other
     * views that share the same drawable state. A colorValue that parseColor rejects, or a
     * background that is not a GradientDrawable, throws; the exception is caught and logged, so
     * the previous color stays.
     */
    private fun setFocusBackgroundColor(color: String = "#1AE5E5E5") {
        try {
            val drawable =
                (findCachedView(R.id.cl_focus_container) as ConstraintLayout).background?.mutate() as GradientDrawable?
            drawable?.setColor(Color.parseColor(color))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns true when the start time is empty, zero, later than now, or not a number. For
     * example, "abc" fails parseLong, drops to the final return and counts as not started. setData
     * uses this to keep the vs icon instead of a score.
     */
    private fun isNotStarted(playStartTime: String?): Boolean {
        try {
            val startTime =
                if (!TextUtils.isEmpty(playStartTime)) java.lang.Long.parseLong(playStartTime!!) else 0L
            return startTime == 0L || startTime > TimeUtils2.currentTimeMillis()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return true
    }

    private fun initView() {
        // attachToRoot is true, so the layout's children are added directly under this FrameLayout
        // and findViewById on this view reaches them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_race, this, true)
    }

    /**
     * 加载角标.
     */
    private fun loadSuperscript(view: ImageView?, data: Any?) {
        // Only the first suitable corner item's cornerVImg is used. INVISIBLE rather than GONE
        // keeps the slot's space when no corner or no URL is found.
        val cornerItemList = SuperScriptManager.getInstance().findSuitCornerItem(data, 0)
        if (cornerItemList != null && cornerItemList.size > 0) {
            val url = cornerItemList[0].cornerVImg
            if (url != null) {
                TvLogHelper.e("race_item", "loadSuperscript: $url")
                view?.visibility = View.VISIBLE
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(view, view?.context, url)
                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
            } else view?.visibility = View.INVISIBLE
        } else view?.visibility = View.INVISIBLE
    }

    /**
     * When animations are enabled the playing indicator loads as a GIF; otherwise a static
     * drawable is shown in the same view.
     */
    private fun showPlayingIcon(icon: ImageView?) {
        if (icon != null) {
            icon.visibility = View.VISIBLE
            if (SystemConfig.getLazyInstance().isAnimationEnabled()) {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(icon, icon.context, R.drawable.yinlangrun)
                        .asGif()
                )
            } else {
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        icon,
                        icon.context,
                        R.drawable.yinlang_icon
                    )
                )
            }
        }
    }

    /**
     * Hiding uses GONE, so the playing icon frees its space in the layout when the match is not
     * live.
     */
    private fun setPlayingIconVisible(view: ImageView?, visible: Boolean) {
        if (visible) {
            showPlayingIcon(view)
        } else {
            view?.visibility = View.GONE
        }
    }

    /**
     * A null match does nothing, so the item keeps whatever it showed before.
     */
    fun setData(match: MatchBean.Match?) {
        if (match != null) {
            if (TextUtils.isEmpty(match.colorValue)) {
                setFocusBackgroundColor()
            } else {
                setFocusBackgroundColor(match.colorValue!!)
            }
            // Fake bold is set on the paint on every bind; it stays on the same paint object, so
            // repeated calls are harmless.
            setTextStyleBlod(findCachedView(R.id.tv_vs) as TextView?)  //加粗
            setTextStyleBlod(findCachedView(R.id.tv_line3) as TextView?)  //加粗
            //时间展示
            setTextOrHide(
                findCachedView(R.id.tv_line1) as TextView?,
                DateFormatter.formatGameDate(match.gameStartTime)
            )
            // "CT" matches get their status from play times rather than a status code, so
            // updateTimeText runs before the team layout is chosen.
            if ("CT" == match.contentType) {
                val list = match.teams
                updateTimeText(match.playStartTime, match.playEndTime, match.gameStartTime)
                // Only a list of exactly two teams gives the two-team layout. A list of one or
                // three teams, or no list at all, falls to the single layout with the match image
                // and title.
                if (list != null && !list.isEmpty() && list.size == 2) {
                    //双队，展示两队标签图片
                    val leftTeam = list[0]
                    val rightTeam = list[1]
                    (findCachedView(R.id.tv_team1) as TextView).text = leftTeam.title
                    // The schedule drawable serves both as the placeholder while loading and as
                    // the fallback when the team logo fails to load.
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_team1) as ImageView,
                            (findCachedView(R.id.iv_team1) as ImageView).context, leftTeam.hImage
                        ).setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    (findCachedView(R.id.tv_team2) as TextView).text = rightTeam.title
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_team2) as ImageView,
                            (findCachedView(R.id.iv_team2) as ImageView).context, rightTeam.hImage
                        ).setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    // A score is shown only when it is non-empty and the match has started by its
                    // play time; otherwise the vs icon stands in for it.
                    if (match.score.isNullOrEmpty() || isNotStarted(match.playStartTime)) {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.VISIBLE
                        //以":"分隔的比分
                        if (match.score!!.contains(":")) {
                            // "2:1" splits into "2" and "1" for the two slots of game_scroe; any
                            // parts after the second are ignored. A score with no colon, such as
                            // "3", goes to the else branch and shows "0" as the second number.
                            val split = match.score!!.split(":")
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).text =
                                resources.getString(
                                    R.string.game_scroe,
                                    split[0], split[1]
                                )
                        } else {
                            (findCachedView(R.id.tv_colon) as TypeFaceTextView).text =
                                resources.getString(R.string.game_scroe, match.score, "0")
                        }

                    }
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.GONE
                } else {
                    // Every two-team view is set to GONE here, so an item reused from a two-team
                    // match does not keep stale logos or score.
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_single) as ImageView,
                            (findCachedView(R.id.iv_single) as ImageView).context, match.hImage
                        ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    (findCachedView(R.id.tv_single) as TextView).text = match.title
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                }
                (findCachedView(R.id.tv_line3) as TextView).text = match.subTitle
            } else if ("TX-CT" == match.contentType) {
                // Status codes: "0" not started, "1" live, "2" finished. A null or any other value
                // leaves the status text, playing icon, time line and dimming as they were from
                // the last bind.
                when (match.matchStatus) {
                    "0" -> {//没开赛
                        setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                        // The label text comes from LiveTimeUtil; this item sets only its color
                        // and the visibility of the time line.
                        val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText)
                        (findCachedView(R.id.tv_vs) as TextView).text = endText
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateFormatter.formatGameTime(match.gameStartTime)
                        )
                        setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, false)
                        setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, false)
                        setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, false)
                    }
                    "1" -> {//正在直播
                        // Live is the only status that shows the playing indicator, and line
                        // dimming is cleared so the text shows at full strength.
                        setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, true)
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColor(R.color.race_text_color))
                        val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText)
                        (findCachedView(R.id.tv_vs) as TextView).text = endText
                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateFormatter.formatGameTime(match.gameStartTime)
                        )
                        setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, false)
                        setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, false)
                        setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, false)
                    }
                    "2" -> {//已完赛
                        setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                        val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText)
                        (findCachedView(R.id.tv_vs) as TextView).text = endText
                        (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                        setTextOrHide(
                            findCachedView(R.id.tv_line2) as TextView?,
                            DateFormatter.formatGameTime(match.gameStartTime)
                        )
                        // A finished match dims all three text lines; the other two status
                        // branches undo this so a reused item doesn't stay dimmed.
                        setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, true)
                        setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, true)
                        setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, true)
                    }
                }
                // matchType "4" gets the single layout; every other value, including null, gets
                // the two teams from the left and right team fields.
                if ("4" != match.matchType) {//类型4：单页面；其他：双队
                    (findCachedView(R.id.tv_team1) as TextView).text = match.leftTeamName
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_team1) as ImageView,
                            (findCachedView(R.id.iv_team1) as ImageView).context, match.leftTeamLogo
                        ).setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    (findCachedView(R.id.tv_team2) as TextView).text = match.rightTeamName
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_team2) as ImageView,
                            (findCachedView(R.id.iv_team2) as ImageView).context, match.rightTeamLogo
                        ).setPlaceHolder(R.drawable.ic_race_schedule)
                            .setErrorHolder(R.drawable.ic_race_schedule)
                            .setCornerRadio(4)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    // The score replaces the vs icon only when both team scores are present and
                    // the status is known and not "0". For example, status "2" with scores "3" and
                    // "1" shows the formatted 3 and 1; status "0" shows the vs icon even if scores
                    // exist.
                    if (match.leftTeamScore.isNullOrEmpty()
                        || match.rightTeamScore.isNullOrEmpty() || match.matchStatus.isNullOrEmpty()
                        || "0" == match.matchStatus
                    ) {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                    } else {
                        (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.VISIBLE
                        (findCachedView(R.id.tv_colon) as TypeFaceTextView).text =
                            resources.getString(
                                R.string.game_scroe,
                                match.leftTeamScore, match.rightTeamScore
                            )
                    }
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.tv_line3) as TextView).text = match.title
                } else {
                    // The single layout here reuses the left team's logo and name as the item's
                    // image and title, and line3 repeats that name.
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            findCachedView(R.id.iv_single) as ImageView,
                            (findCachedView(R.id.iv_single) as ImageView).context,
                            match.leftTeamLogo
                        ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                    )
                    (findCachedView(R.id.tv_single) as TextView).text = match.leftTeamName
                    (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                    (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                    (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                    (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                    (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
                    (findCachedView(R.id.tv_line3) as TextView).text = match.leftTeamName
                }
            } else {
                // The playing icon is hidden and the status, time and subtitle lines are cleared
                // here. The dimming is not reset in this branch.
                setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                (findCachedView(R.id.tv_vs) as TextView).text = ""
                // Passing null hides line2 through setTextOrHide's empty-text rule, so this time
                // line takes no space.
                setTextOrHide(findCachedView(R.id.tv_line2) as TextView?, null)
                (findCachedView(R.id.tv_line3) as TextView).text = ""
                ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(
                        findCachedView(R.id.iv_single) as ImageView,
                        (findCachedView(R.id.iv_single) as ImageView).context, match.hImage
                    ).setScaleType(ImageView.ScaleType.FIT_CENTER)
                )
                (findCachedView(R.id.tv_single) as TextView).text = match.title
                (findCachedView(R.id.tv_single) as TextView).visibility = View.VISIBLE
                (findCachedView(R.id.iv_single) as ImageView).visibility = View.VISIBLE
                (findCachedView(R.id.iv_team1) as ImageView).visibility = View.GONE
                (findCachedView(R.id.tv_team1) as TextView).visibility = View.GONE
                (findCachedView(R.id.iv_vs) as ImageView).visibility = View.GONE
                (findCachedView(R.id.ll_team2) as LinearLayout).visibility = View.GONE
                (findCachedView(R.id.tv_colon) as TypeFaceTextView).visibility = View.GONE
            }
            //角标布局更新
            (findCachedView(R.id.corner) as ImageView).visibility = View.INVISIBLE
            // The corner is set INVISIBLE before bindCorner, so each bind starts from a hidden
            // corner and stale corners from a reused item are cleared.
            CornerUtils.bindCorner(
                null,
                findCachedView(R.id.corner) as ImageView,
                match,
                true,
                ImageView.ScaleType.FIT_END
            )

            // This runs after the branches because it reads the visibility of line1 and line2 that
            // the branches and setTextOrHide just set.
            val tvSubTitle = findCachedView(R.id.tv_line3) as TextView?
            if (tvSubTitle != null) {
                // New params are built from the view's current ones to keep its size, then gravity
                // and topMargin are set on this copy.
                val layoutParams = FrameLayout.LayoutParams(tvSubTitle.layoutParams)
                val title = findCachedView(R.id.tv_line1) as TextView?
                val time = findCachedView(R.id.tv_line2) as TextView?
                val shouldCenterVertricalSubtitle =
                    (title != null && title.visibility == View.GONE)
                            && (time != null && time.visibility == View.GONE)
                // The subtitle is centered only when both line1 and line2 are GONE. If either is
                // visible, it is pinned to the top below them.
                if (shouldCenterVertricalSubtitle) {
                    //只剩下实况标题；显示居中
                    layoutParams.gravity = Gravity.CENTER_VERTICAL
                    layoutParams.topMargin = 0
                } else {
                    //多行
                    layoutParams.gravity = Gravity.TOP
                    // The top offset comes from a dimension resource, so the multi-line position
                    // follows the resource value and not a hard-coded pixel count.
                    layoutParams.topMargin =
                        context.resources.getDimensionPixelSize(R.dimen.height_146px)
                }
                // Setting layoutParams again makes the view take the new gravity and margin on the
                // next layout pass.
                tvSubTitle.layoutParams = layoutParams
            }

            //展示实况角标
            val realExclusive = findCachedView(R.id.real_exclusive) as ImageView?
            loadSuperscript(realExclusive, RaceCorner(match.realExclusive))
        }
    }

    /**
     * Decides the live status of a "CT" match from the play times. The order is ended, then live,
     * then not started. With now = 1000, end = 900 gives "ended". Start = 800 with end = 0 gives
     * "live". Start = 0 gives "not started".
     */
    private fun updateTimeText(
        playStartTime: String?,
        playEndTime: String?,
        gameStartTime: String?
    ) {
        // The clock is read once, so the ended and live checks compare against the same instant.
        val localTime = TimeUtils2.currentTimeMillis()
        var startTime = 0L
        var endTime = 0L
        // Both times start at 0, which the checks below treat as unknown. If the start time fails
        // to parse, the end time is never parsed either and both stay 0, giving "not started". If
        // only the end time fails, the parsed start time is kept.
        try {
            startTime = if (TextUtils.isEmpty(playStartTime)) 0 else playStartTime!!.toLong()
            endTime = if (TextUtils.isEmpty(playEndTime)) 0 else playEndTime!!.toLong()

        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }


        try {
            //更新时间文本
            val time = DateFormatter.formatGameTime(gameStartTime)
            setTextOrHide(findCachedView(R.id.tv_line2) as TextView?, time)
            // Ended wins over live, so a match whose end time has passed is shown as finished even
            // though its start time has also passed.
            if (endTime != 0L && endTime < localTime) {
                setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText)
                (findCachedView(R.id.tv_vs) as TextView).text = endText
                (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, true)
                setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, true)
                setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, true)
            } else if (startTime != 0L && startTime <= localTime) {
                setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, true)
                (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColor(R.color.race_text_color))
                val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText)
                (findCachedView(R.id.tv_vs) as TextView).text = endText
                setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, false)
                setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, false)
                setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, false)
            } else {
                setPlayingIconVisible(findCachedView(R.id.icon_playing) as ImageView?, false)
                val endText = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText)
                (findCachedView(R.id.tv_vs) as TextView).text = endText
                (findCachedView(R.id.tv_vs) as TextView).setTextColor(resources.getColorStateList(R.color.race_text_color))
                setTextDimmed(findCachedView(R.id.tv_line1) as TextView?, false)
                setTextDimmed(findCachedView(R.id.tv_line2) as TextView?, false)
                setTextDimmed(findCachedView(R.id.tv_line3) as TextView?, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Empty or null text hides the view with GONE rather than showing a blank line, which changes
     * the subtitle centering decision in setData.
     */
    private fun setTextOrHide(view: TextView?, text: String?) {
        if (text.isNullOrEmpty()) {
            view?.visibility = View.GONE
        } else {
            view?.visibility = View.VISIBLE
            view?.text = text
        }
    }

    //已完赛半透显示
    private fun setTextDimmed(textView: TextView?, dimmed: Boolean = true) {
        if (dimmed) {
            textView?.setTextColor(textView.resources.getColor(R.color.color_60_E5E5E5))
        } else {
            textView?.setTextColor(textView.resources.getColor(R.color.color_E5E5E5))
        }
    }

    //字体加粗
    private fun setTextStyleBlod(textView: TextView?) {
        // Fake bold changes the paint rather than the typeface, so it also works for fonts with no
        // bold style; any throwable is caught and only logged.
        try {
            textView?.paint?.isFakeBoldText = true
        } catch (ta: Throwable) {
            ta.printStackTrace()
        }

    }

    /**
     * Found views are cached under their id, but a null result is not cached. A view missing from
     * the layout is looked up again on every call, and callers that cast the null with "as
     * TextView" throw.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Emptying the cache makes the next findCachedView calls look the views up again, which is
     * needed if child views are replaced, since cached views would otherwise stay in use.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
