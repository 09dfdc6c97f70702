/*
 * Binds one MatchBean.Match onto a match card view, finding each child view by its string tag and
 * filling in team names, logos, score, dates, play state and corner badges. bindRaceItemData first
 * works out a play state with isMatchPlaying. It then reads the team fields by content type:
 * "TX-CT" items use left/right fields, and other items use the teams list. Each value then goes
 * through small helpers that load or hide images, set or hide text, and dim colors once a match is
 * finished. getMatchItemType separately maps an item to a MATCH_TYPE constant, and the class keeps
 * no state between calls.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.match

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renrofen.cms.SuperScriptManager
import com.renrofen.cms.bean.MatchBean
import com.renrofen.cms.util.CmsUtil
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.details.util.CornerUtils
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.LiveTimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import tv.newtv.cboxtv.cms.mainPage.PageConfig
import tv.newtv.plugin.mainpage.R

class MatchDataBinder {

    /**
     * Reports whether the value given to setText was null or empty; bindRaceItemData uses it to
     * show the "vs" view only when there is no score.
     */
    interface ValueCallBack {
        fun onResult(isNull: Boolean)
    }

    /**
     * Every lookup is null-safe, so a null view does nothing, and null data clears the texts and
     * hides the logo views. menuStyle only affects whether VIP-style corners are disabled.
     */
    fun bindRaceItemData(data: MatchBean.Match?, view: View?,menuStyle: PageConfig? = null) {
        // An empty colorValue falls back to the default translucent color in changeMatchBg's
        // parameter.
        if (TextUtils.isEmpty(data?.colorValue)) {
            changeMatchBg(view?.findViewWithTag<View>("cl_focus_container"))
        } else {
            changeMatchBg(view?.findViewWithTag<View>("cl_focus_container"), data?.colorValue)
        }

        // Holds MATCH_NOT_START (-1), MATCH_PLAYING (0) or MATCH_FINISHED (1); later code compares
        // it both by constant and by the raw values 0 and 1.
        val isPlaying = isMatchPlaying(data)
        val honeName: String?
        var honeLogo: String?
        val guestName: String?
        val guestLogo: String?
        val score: String?

        if (data?.contentType == "TX-CT") {
            // "TX-CT" items carry both teams in flat left/right fields, and their score comes from
            // createScore, which needs both team scores.
            honeName = data.leftTeamName
            honeLogo = data.leftTeamLogo
            guestName = data.rightTeamName
            guestLogo = data.rightTeamLogo
            TvLogHelper.e("MatchLog", "data?.realExclusive: ${data?.realExclusive}")
            score = createScore(data)
        } else if (data != null) {
            // Otherwise the first two entries of teams are home and guest; a one-entry list leaves
            // the guest null because getOrNull is used.
            val teams = data.teams
            if (!teams.isNullOrEmpty()) {
                val leftTeam = teams.getOrNull(0)
                val rightTeam = teams.getOrNull(1)
                honeName = leftTeam?.title
                honeLogo = leftTeam?.hImage
                guestName = rightTeam?.title
                guestLogo = rightTeam?.hImage
            } else {
                honeName = null
                honeLogo = null
                guestName = null
                guestLogo = null
            }
            // fall back to the match image when the home team has no logo
            if (honeLogo.isNullOrEmpty()) {
                honeLogo = data.hImage
            }
            // "2:1" becomes "2 - 1". "1:2:3" splits into three parts and stays unchanged, "3" is
            // kept as it is, and a null score stays null.
            score = data.score?.let {
                if(it.contains(":")){// "a:b" is shown as "a - b"
                    val s = it.split(":")
                    if(s.size==2){
                        "${s[0]} - ${s[1]}"
                    }else{
                        it
                    }
                }else {
                    "${data.score}"
                }
            }
        } else {
            honeName = null
            honeLogo = null
            guestName = null
            guestLogo = null
            score = null
        }

        // Image priority: the program's image, then the left team logo for a single-team TX item
        // (matchType "4"), then the item's own hImage.
        val imgPath = when {
            data?.program != null -> data.program?.img
            isTxSingleTeam(data) -> data?.leftTeamLogo
            data != null -> data.hImage
            else -> null
        }

        // The program's title and subtitle win over the item's own when a program is attached.
        val title = when {
            data?.program != null -> data.program?.title
            data != null -> data.title
            else -> null
        }

        val subTitle = when {
            data?.program != null -> data.program?.subTitle
            data != null -> data.subTitle
            else -> null
        }

        // loadImage hides the view only for a null source; an empty string is still handed to the
        // loader.
        val homeLogoView = view?.findViewWithTag<ImageView>("home_logo")
        loadImage(homeLogoView, honeLogo)

        val logoView = view?.findViewWithTag<ImageView>("logo")
        loadImage(logoView, imgPath)

        val homeNameView = view?.findViewWithTag<TextView>("home_name")
        setText(homeNameView, honeName)

        val guestLogoView = view?.findViewWithTag<ImageView>("guest_logo")
        loadImage(guestLogoView, guestLogo)

        val realExclusive=view?.findViewWithTag<ImageView>("real_exclusive")
        // realExclusive is wrapped in RaceCorner so SuperScriptManager can match a corner image
        // for it.
        loadSuperscript(realExclusive,RaceCorner(data?.realExclusive),menuStyle)

        val guestNameView = view?.findViewWithTag<TextView>("guest_name")
        setText(guestNameView, guestName)

        val matchTimeView = view?.findViewWithTag<TextView>("match_time")
        // Shows the start date as yyyy-MM-dd, and hides the view when gameStartTime is missing,
        // not numeric or not positive.
        setTextOrHide(matchTimeView, formatMatchDate(data))

        val matchStateView = view?.findViewWithTag<TextView>("match_state")

        // Shows the HH:mm start time; the view's enabled state is true only while the match is
        // playing.
        setTextWithActivatedOrHide(matchStateView, formatMatchStartTime(data), isPlaying == MATCH_PLAYING)

        val mathNameView = view?.findViewWithTag<TextView>("match_name")
        setTextStyleBlod(mathNameView)
        // This must run after the two time views are set, because it reads their visibility. The
        // name is centered vertically when both are GONE, and otherwise pinned to the top with the
        // height_109px margin.
        mathNameView?.let {
            val layoutParams = FrameLayout.LayoutParams(it.layoutParams)
            if (matchTimeView?.visibility == View.GONE && matchStateView?.visibility == View.GONE) {
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                layoutParams.topMargin = 0
            } else {
                layoutParams.gravity = Gravity.TOP
                layoutParams.topMargin = it.context.resources.getDimensionPixelSize(R.dimen.height_109px)
            }
            it.layoutParams = layoutParams
        }
        setText(mathNameView, subTitle)

        // Before a match starts the score is forced to "", so the callback reports empty and "vs"
        // becomes visible. Any non-empty score hides "vs".
        setText(view?.findViewWithTag<TextView>("score"), if (isPlaying == MATCH_NOT_START) "" else score, object : ValueCallBack {
            override fun onResult(isNull: Boolean) {
                view?.findViewWithTag<View>("vs")?.let { it.visibility = if (isNull) View.VISIBLE else View.GONE }
            }
        })

        val titleView = view?.findViewWithTag<TextView>("title")
        setText(titleView, title)

        // Only "CT" and "TX-CT" items get live styling; every other type is drawn as finished,
        // with no playing icon, dimmed text and an empty description.
        when(data?.contentType) {
            "TX-CT","CT" -> {

                // 0 is MATCH_PLAYING and 1 is MATCH_FINISHED, so the icon shows only while live
                // and text dims only after the end.
                setIconPlaying(view?.findViewWithTag<ImageView>("icon_playing"), isPlaying == 0)
                setTextOrHideByDescription(view?.findViewWithTag<TextView>("game_start_time"), formatMatchDate(data, "MM-dd HH:mm"), isFinished = isPlaying == 1)

                setTimeColorByMatchPlaying(matchTimeView, isFinished = isPlaying == 1)

                setTimeColorByMatchPlaying(matchStateView, isFinished = isPlaying == 1)

                setTimeColorByMatchPlaying(mathNameView, isFinished = isPlaying == 1)
                setTextStyleBlod(view?.findViewWithTag<TextView>("description"))

                // The status text comes from LiveTimeUtil and is picked by play state; its enabled
                // flag is set only while playing.
                var desc = ""
                when(isPlaying) {
                    MATCH_NOT_START -> desc = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.notStartedText)
                    MATCH_FINISHED -> desc = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.endedText)
                    MATCH_PLAYING ->desc = LiveTimeUtil.getLiveStatusText(LiveTimeUtil.ingText)
                }

                setTextWithActivated(view?.findViewWithTag<TextView>("description"), desc, isActivated = isPlaying == MATCH_PLAYING)
            }
            else -> {
                setIconPlaying(view?.findViewWithTag<ImageView>("icon_playing"), false)
                setTextOrHideByDescription(view?.findViewWithTag<TextView>("game_start_time"), formatMatchDate(data, "MM-dd HH:mm"), isFinished = true)
                setTimeColorByMatchPlaying(matchTimeView, isFinished = true)
                setTimeColorByMatchPlaying(matchStateView, isFinished = true)
                setTimeColorByMatchPlaying(mathNameView, isFinished = true)
                setText(view?.findViewWithTag<TextView>("description"), "")
            }
        }

        val cornerImg = view?.findViewWithTag<ImageView>("corner")
        // Set to INVISIBLE before CornerUtils.bindCorner runs, so the corner starts hidden on
        // every bind.
        cornerImg?.visibility = View.INVISIBLE

        // Corners are disabled when the page config disables VIP corners or its menuStyle is 1.
        val disableCorner=(menuStyle?.isDisableVipCorner?:false) || (menuStyle?.menuStyle ?: 0) == 1
        CornerUtils.bindCorner(null, cornerImg, data, true, ImageView.ScaleType.FIT_END, disableCorner)
    }

    /**
     * 获取赛程类型
     */
    fun getMatchItemType(raceItem : MatchBean.Match?): Int {

        // For "CT", a null teams list gives UNKNOWN, a team count other than two gives SINGLE, a
        // finished match gives COMPLETE, and anything else gives DOUBLE_TEAM. The team count is
        // checked first, so a finished three-team item is still SINGLE. Other types are SINGLE
        // when a program is attached or the type is "TV"/"TX-TV", and UNKNOWN otherwise.
        return when(raceItem?.contentType) {
            "CT" -> when {
                raceItem?.teams == null -> MATCH_TYPE_UNKNOWN
                isSpecialTeam(raceItem) -> MATCH_TYPE_SINGLE
                isMatchPlaying(raceItem) == 1-> MATCH_TYPE_COMPLETE
                else -> MATCH_TYPE_DOUBLE_TEAM
            }
            "TX-CT" -> if (isTxSingleTeam(raceItem)) MATCH_TYPE_SINGLE else MATCH_TYPE_DOUBLE_TEAM
            else -> if (raceItem?.program != null||raceItem?.contentType=="TX-TV"||raceItem?.contentType=="TV") MATCH_TYPE_SINGLE else MATCH_TYPE_UNKNOWN
        }
    }

    private fun isSpecialTeam(raceItem: MatchBean.Match?) : Boolean {
        // A null teams list counts as not special, so it returns false.
        return raceItem?.teams?.let { it.size != 2 } ?: false
    }

    private fun isTxSingleTeam(raceItem: MatchBean.Match?) : Boolean {
        // matchType "4" marks a TX item that shows only one team.
        return raceItem?.matchType?.let { "4" == it } ?: false
    }

    /**
     * The color is applied only when the background is a GradientDrawable. A different drawable
     * type or an unparsable color string throws, and the exception is caught and printed, which
     * leaves the background unchanged.
     */
    private fun changeMatchBg(view: View?, colorValue: String? = "#1AE5E5E5") {
        try {
            val gd = view?.background as GradientDrawable?
            gd?.setColor(Color.parseColor(colorValue))
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Example: "3" and "1" give "3 - 1". If either score is null or empty the result is null,
     * which later shows "vs".
     */
    private fun createScore(raceItem: MatchBean.Match?): String? {
        val leftTeamScore = raceItem?.leftTeamScore
        val rightTeamScore = raceItem?.rightTeamScore

        return if (!leftTeamScore.isNullOrEmpty() && !rightTeamScore.isNullOrEmpty()) {
            "$leftTeamScore - $rightTeamScore"
        } else null
    }

    /**
     * Does nothing for a null view; otherwise it shows the view before loading with FIT_CENTER.
     */
    private fun loadImage(view: ImageView?, src: String?) {
        view ?: return
        if(src == null) {
            view.visibility = View.GONE
        } else {
            if(view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
            ImageLoader.loadImage(
                    IImageLoader.Builder<Drawable>(view, view.context, src)
                            .setScaleType(ImageView.ScaleType.FIT_CENTER)
            )
        }
    }

    /**
     * Uses only the first matching corner item's vertical image; no match gives a null source, so
     * the target is hidden. bringToFront keeps the badge above its siblings.
     */
    private fun loadSuperscript(target: ImageView?, bean: Any?,menuStyle: PageConfig?) {
        val cornerItem = SuperScriptManager.getInstance().findSuitCornerItem(bean, 0, menuStyle?.isDisableVipCorner
                ?: false)
        val msg = cornerItem?.firstOrNull()
        loadImage(target, msg?.cornerVImg)
        target?.bringToFront()
    }

    /**
     * Loads an animated GIF when SystemConfig enables GIFs, and a static icon otherwise.
     */
    private fun loadVideoImage(view: ImageView?) {
        view?.let {
            it.visibility=View.VISIBLE
            if(SystemConfig.getLazyInstance().isGifEnabled()){
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(view, view.context, R.drawable.yinlangrun).asGif())
            }else{
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(view, view.context, R.drawable.yinlang_icon))
            }
        }
    }

    private fun setIconPlaying(view: ImageView?, isNeedShow: Boolean) {
        if(isNeedShow) loadVideoImage(view) else view?.visibility = View.GONE
    }

    /**
     * The callback receives true for null or empty values. When the view is null neither the text
     * nor the callback runs, so "vs" is then left as it was.
     */
    private fun setText(view: TextView?, value: String?, callback: ValueCallBack? = null) {
        view?.let {
            if(value!=null){
                callback?.onResult(TextUtils.isEmpty(value))
            }else{
                callback?.onResult(true)
            }
            it.text = value ?: ""
        }
    }

    /**
     * Hides the view for null or empty values; only non-empty text makes it visible.
     */
    private fun setTextOrHide(view: TextView?, value: String?, callback: ValueCallBack? = null) {
        if(value.isNullOrEmpty()) view?.visibility = View.GONE else {
            view?.visibility = View.VISIBLE
            setText(view, value, callback)
        }
    }

    /**
     * Like setTextOrHide, but also sets the color: the 60-alpha color when finished and the full
     * color otherwise.
     */
    private fun setTextOrHideByDescription(view: TextView?, value: String?, isFinished: Boolean = true, callback: ValueCallBack? = null) {
        if(value.isNullOrEmpty()) view?.visibility = View.GONE else {
            view?.visibility = View.VISIBLE
            if(isFinished) view?.setTextColor(view.resources.getColor(R.color.color_60_E5E5E5)) else view?.setTextColor(view?.resources?.getColor(R.color.color_E5E5E5) ?: 0)
            setText(view, value, callback)
        }

    }

    /**
     * Bolds the text through the paint's fake-bold flag; any error is printed and ignored.
     */
    private fun setTextStyleBlod(view: TextView?) {
        try {
            view?.paint?.isFakeBoldText = true
        } catch (e: Throwable) {
            e.printStackTrace() }
    }

    /**
     * invalidate forces a redraw, so appearance that depends on the enabled flag updates at once.
     */
    private fun setTextWithActivated(view: TextView?, value: String?, isActivated: Boolean) {
        view?.text = value ?: ""
        view?.isEnabled = isActivated
        view?.invalidate()
    }

    private fun setTextWithActivatedOrHide(view: TextView?, value: String?, isActivated: Boolean) {
        if(value.isNullOrEmpty()) view?.visibility = View.GONE else {
            view?.visibility = View.VISIBLE
            setTextWithActivated(view, value, isActivated)
        }
    }

    /**
     * Finished matches get the dimmed 60-alpha color, and live or upcoming matches get the full
     * color.
     */
    private fun setTimeColorByMatchPlaying(view: TextView?, isFinished: Boolean = true) {
        view?.let {
            if(isFinished)
                it.setTextColor(view.resources.getColor(R.color.color_60_E5E5E5))
            else
                it.setTextColor(view.resources.getColor(R.color.color_E5E5E5))
        }
    }

    /**
     * 比赛是否开始，是否进行中
     * -1 未开始
     *  0 进行中
     *  1 已结束
     */
    private fun isMatchPlaying(raceItem:MatchBean.Match?): Int {

        // For "CT" items, times are epoch milliseconds, and non-numeric text counts as 0. A start
        // time in the future means not started. Otherwise a positive end time gives playing if it
        // is still ahead and finished if it has passed. With neither time usable the match counts
        // as not started.
        if(raceItem?.contentType=="CT") {
            val endTime = raceItem?.playEndTime
            val startTime = raceItem?.playStartTime
            startTime?.let {
                val sTmp = it.toLongOrNull() ?: 0
                if (sTmp > 0 && sTmp > System.currentTimeMillis())
                    return MATCH_NOT_START
            }
            endTime?.let {
                val tmp = endTime.toLongOrNull() ?: 0
                if (tmp > 0) {
                    return if (tmp > System.currentTimeMillis()) MATCH_PLAYING else MATCH_FINISHED
                }
            }

            return MATCH_NOT_START
        }else if(raceItem?.contentType =="TX-CT"){
            // "TX-CT" uses the server status string; any value other than "0", "1" or "2" counts
            // as playing.
            return when(raceItem.matchStatus){
                "0"->MATCH_NOT_START//未开始
                "1"->MATCH_PLAYING//进行中
                "2"->{//已结束
                    MATCH_FINISHED
                }
                else-> MATCH_PLAYING
            }
        }else{
            // For "TV"/"TX-TV" with liveParams, only the first entry is checked. checkLiveP gives
            // playing, checkLiveParam with 1 gives not started, and any other entry gives
            // finished. An empty list, or any other content type, counts as playing.
            if((raceItem?.contentType=="TV"||raceItem?.contentType=="TX-TV") && raceItem?.liveParams!=null){
                val liveP= raceItem.liveParams.orEmpty()
                val value=if (liveP.size > 0) {
                    val liveParam=liveP.getOrNull(0)
                    when {
                        liveParam != null && CmsUtil.checkLiveP(liveParam) -> {//直播已开始
                            return MATCH_PLAYING
                        }
                        liveParam!=null && CmsUtil.checkLiveParam(liveParam, 1) -> {//直播未开始
                            return MATCH_NOT_START
                        }
                        else -> {
                            return MATCH_FINISHED//已结束

                        }
                    }
                }else{
                    MATCH_PLAYING
                }
                return value
            }else{
                return MATCH_PLAYING
            }
        }
    }

    private fun formatMatchDate(raceItem: MatchBean.Match?, formatStyle: String? = "yyyy-MM-dd"): String{
        // gameStartTime is in epoch milliseconds; a missing, non-numeric or non-positive value
        // gives "", which callers treat as "hide".
        val millSeconds = raceItem?.gameStartTime?.toLongOrNull() ?: 0
        if (millSeconds > 0) {
            val sdf = SimpleDateFormat(formatStyle, Locale.getDefault())
            // Dates are formatted in GMT+08:00 whatever the device time zone is.
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            return sdf.format(Date(millSeconds))
        } else return ""
    }

    private fun formatMatchStartTime(raceItem: MatchBean.Match?): String{
        // Same parsing as formatMatchDate, but only hours and minutes are shown.
        val millSeconds = raceItem?.gameStartTime?.toLongOrNull() ?: 0
        if (millSeconds > 0) {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
            return sdf.format(Date(millSeconds))
        } else return ""
    }

    /**
     * The MATCH_TYPE values are returned by getMatchItemType, and the play-state values are
     * returned by isMatchPlaying.
     */
    companion object {
        /**
         * 赛程类型
         */
        const val MATCH_TYPE_UNKNOWN = 0
        /**
         * 单一视图
         */
        const val MATCH_TYPE_SINGLE = 1
        /**
         * 对战视图：显示对战双方队标及队名
         */
        const val MATCH_TYPE_DOUBLE_TEAM = 2
        /**
         * 完赛视图
         */
        const val MATCH_TYPE_COMPLETE = 3

        /**
         * bindRaceItemData also compares against the raw values 0 and 1, so changing these numbers
         * would break that styling.
         */
        const val MATCH_PLAYING = 0
        const val MATCH_NOT_START = -1
        const val MATCH_FINISHED = 1
    }

}
