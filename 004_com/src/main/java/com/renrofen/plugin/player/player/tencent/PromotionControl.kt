/*
 * Runs a promotion overlay on the full-screen player. When the current item has promotion "1" and
 * normal playback, not an ad, is running, it shows a countdown layout and swaps the seek-bar image
 * hint. Until the countdown ends it swallows the Menu, left, right and down keys. run() refreshes
 * the countdown text and reposts runnable every 500 ms until the countdown ends. After that, the
 * up key opens a PromotionFeedbackPopup, whose actions remove the current episode or play another
 * one. Shows and feedback are reported through PromotionFeedbackEventUtil.
 */
package com.renrofen.plugin.player.player.tencent

import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.cboxtv.R
import com.renrofen.cms.bean.TencentContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerBaseControl
import com.renrofen.plugin.special.promotion.PromotionFeedbackEventUtil
import com.renrofen.plugin.special.promotion.PromotionFeedbackPopup
import com.renrofen.plugin.special.thirteen.ThirteenSpecialConfigManager
import com.renrofen.utils.PromotionFilter

/**
 * 广告推广
 */
class PromotionControl(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView), PromotionFeedbackPopup.PromotionFeedbackListener {

    companion object {
        private const val TAG = "PromotionControl"
    }

    /**
     * Both stay null until inflateViews succeeds, and they stay null while the corner feature is
     * disabled, so every use is null-safe.
     */
    private var hintView: TextView? = null
    private var promotionLayout: LinearLayout? = null

    private var viewInflated = false

    /**
     * 倒计时时长（从配置读取，默认 120 秒）
     */
    private var countdownSeconds = 120

    /**
     * 倒计时提示文案后缀（从配置读取，默认"秒后可关闭"）
     */
    private var countdownEndText: String? = null

    /**
     * 倒计时结束后提示文案（从配置读取，默认"按【上键】关闭"）
     */
    private var enterUpText: String? = null

    /**
     * Each value falls back to its default when the promotion config or that field is missing. A
     * countdown of 0 or less makes show() display enterUpText at once.
     */
    init {
        // 从配置中读取倒计时和文案
        countdownSeconds = ThirteenSpecialConfigManager.getInstance(playerView.context).getPromotionConfig()?.countdown ?: 120
        countdownEndText = ThirteenSpecialConfigManager.getInstance(playerView.context).getPromotionConfig()?.countdownEndTxt ?: "秒后可关闭"
        enterUpText = ThirteenSpecialConfigManager.getInstance(playerView.context).getPromotionConfig()?.enterUpTxt ?: "按【上键】关闭"
    }

    /**
     * When the corner feature is disabled, viewInflated stays false, so every later check() tries
     * again.
     */
    private fun inflateViews() {
        if(viewInflated){
            return
        }
        if (!ThirteenSpecialConfigManager.getInstance(playerView.context).isCornerEnabled()) return
        // Making the ViewStub visible inflates it, so the hint and layout views can only be found
        // after this line.
        playerView.findViewById<ViewStub>(R.id.view_stub_promotion).visibility = View.VISIBLE
        hintView = playerView.findViewById(R.id.tv_promotion_hint)
        promotionLayout = playerView.findViewById(R.id.ll_promotion)
        viewInflated = true
    }
    /**
     * 是否展示中
     */
    var isShowing = false
    /**
     * 展示开始时间
     */
    private var showStartTime = 0L

    /**
     * Elapsed time is cut to whole seconds. Example: with a countdown of 120 and 30.7 s elapsed,
     * the text becomes 90 followed by countdownEndText.
     */
    override fun run() {
        val currentTime = TimeUtils2.currentTimeMillis()
        val diffTime = currentTime - showStartTime
        // Once the countdown has ended, the final text is set and a SHOW event is reported, and
        // nothing is reposted, so the loop stops.
        if(diffTime/1000 >= countdownSeconds && showStartTime > 0){
            hintView?.text = enterUpText
            reportPromotionEvent(PromotionFeedbackEventUtil.TriggerType.SHOW, "1|$enterUpText")
        }else{

            val restTime = countdownSeconds - (diffTime/1000)
            hintView?.text = restTime.toString() + countdownEndText
            MainThreadPoster.getInstance().postDelayed(runnable,500)
        }

    }

    private fun setLayoutVisibility(visibility: Int) {
        promotionLayout?.visibility = visibility
    }

    /**
     * The popup is created once and reused on each later up-key press.
     */
    private fun initOverlay() {
        if (overlay == null) {
            overlay = PromotionFeedbackPopup(playerView, this)
        }
        overlay?.showAt(playerView.resources.getDimensionPixelOffset(com.renrofen.user.R.dimen.height_138px),
            playerView.resources.getDimensionPixelOffset(com.renrofen.R.dimen.height_60px))
    }

    /**
     * The "not interested" action removes the current entry and plays the one that takes its
     * place.
     */
    override fun onActionThree() {
        // 跳过不感兴趣
        removeCurrentEpisode()
    }

    override fun onActionFour() {
        // 播放其他集
        playNext()
    }

    /**
     * Feedback events are tagged "2|", while hint-related events carry "1|".
     */
    override fun onFeedbackTriggered(type: PromotionFeedbackEventUtil.TriggerType, text: String?) {
        reportPromotionEvent(type, "2|$text")
    }

    override fun onFeedbackSubmitted() {
    }

    override fun onDefaultAction() {
    }

    private var overlay: PromotionFeedbackPopup? = null
    /**
     * Keys are mapped through SystemConfig first. Returning true consumes the key, and nothing is
     * consumed while the promotion is hidden.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            val keyCode = SystemConfig.getInstance().getKeyCode(it)
            if (isShowing) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_UP -> {
                        //上键响应问题
                        if (event.action == KeyEvent.ACTION_DOWN){
                            // Reacts only on ACTION_DOWN, after the countdown, with no other
                            // player panel showing (showingView 0) and no pause ad.
                            if (isCountdownFinished()
                                && playerView.showingView == 0 && !playerView.pauseAdIsShow()) {
                                initOverlay()
                                reportPromotionEvent(PromotionFeedbackEventUtil.TriggerType.CLICK, "1|$enterUpText")
                            }
                        }
                        // The up key is consumed in both directions whenever no other panel is
                        // showing, even during the countdown.
                        return playerView.showingView == 0
                    }
                    KeyEvent.KEYCODE_MENU ->{
                        return !isCountdownFinished()
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN -> return !isCountdownFinished() // 倒计时期内拦截选集和快进快退
                    else -> {
                        return false
                    }
                }
            }
        }
        return false
    }

    override fun enterFullScreen() {
        check()
    }

    override fun exitFullScreen(isLiving: Boolean) {
        dismiss()
    }

    /**
     * Any play status change hides the overlay and restores the seek-bar hint.
     */
    override fun updatePlayStatus(status: Int) {
        super.updatePlayStatus(status)
        dismiss()
        restoreImageHint()
    }

    override fun onCompletion(type: Int) {
        super.onCompletion(type)
        dismiss()
        restoreImageHint()
    }

    /**
     * True from the moment show() swaps the hint until it is restored. exitFullScreen only calls
     * dismiss, so the hint stays swapped until a status change or completion.
     */
    private var imageHintPending = false

    private fun restoreImageHint() {
        if (imageHintPending) {
            playerView.setImageHint(R.drawable.tencent_seekbar_menu2)
            imageHintPending = false
        }
    }

    override fun onFocusEscaped() {
    }

    /**
     * 倒计时是否结束
     * @return true 表示倒计时已结束，可以触发上键响应
     */
    fun isCountdownFinished(): Boolean {
        // Uses the same test as run(). It is false whenever showStartTime is 0, so it is false
        // while nothing is showing.
        val currentTime = TimeUtils2.currentTimeMillis()
        val diffTime = currentTime - showStartTime
        return diffTime / 1000 >= countdownSeconds && showStartTime > 0
    }

    /**
     * 是否正在阻塞遥控器按键
     * @return true 表示倒计时期间应阻塞跳转操作
     */
    fun isBlocking(): Boolean {
        return isShowing && !isCountdownFinished()
    }

    /**
     * Shows the overlay only when playback is active, no ad is playing, the item is flagged "1"
     * and the player is full screen; otherwise it dismisses. If nothing is playing or an ad is
     * playing, only a log line is written and the display is left unchanged.
     */
    fun check() {
        inflateViews()
        if(playerView.isPlaying() && !playerView.isADPlaying()){
            if(playerView.getmCurrentVideoDataStruct()?.promotion == "1" && playerView.isFullScreen) {
                show()
            }else {
                dismiss()
            }
            return
        }

        TvLogHelper.error(TAG,"isADPlaying return")
    }

    /**
     * Does nothing if the overlay is not showing. Otherwise it hides the layout, resets the start
     * time and cancels the pending countdown tick.
     */
    fun dismiss() {
        if(isShowing) {
            isShowing = false
            setLayoutVisibility(View.INVISIBLE)
            showStartTime = 0L
            MainThreadPoster.getInstance().removeCallback(runnable)
        }
    }

    /**
     * Repeated calls while the overlay is showing do nothing, so the countdown is not restarted.
     */
    fun show() {
        if(!isShowing){
            // 显示新的小图标
            imageHintPending = true
            playerView.setImageHint(R.drawable.tencent_seekbar_menu3)
            isShowing = true
            setLayoutVisibility(View.VISIBLE)
            showStartTime = TimeUtils2.currentTimeMillis()

            // Even with a countdown of 0 the runnable is posted, so its first run takes the
            // finished branch and reports SHOW.
            if (countdownSeconds > 0) {
                hintView?.text = countdownSeconds.toString() + countdownEndText
            } else {
                hintView?.text = enterUpText
            }
            MainThreadPoster.getInstance().postDelayed(runnable,500)
        }
    }

    fun isPromotionContent(): Boolean {
        return playerView.getmCurrentVideoDataStruct()?.promotion == "1"
    }

    /**
     * Play type 4 takes the index from the Tencent sub-content and play type 1 from
     * programSeriesInfo; other play types do nothing. The "2" event is sent with the old index
     * before the episode changes.
     */
    fun playNext() {
        val playIndex: Int
        if(playerView.defaultConfig?.playType == 4){
            playIndex = PromotionFilter.indexOfTencentSubContent((playerView.currentPlayContent as? TencentContent), playerView.index)
            // promotion 播放其它集
            PlayerObservable.getInstance().dispatchPromotionData(playerView.index, "2")
            playerView.playEpisode(playIndex)
        }else if(playerView.defaultConfig?.playType == 1){
            // promotion 播放其它集
            playIndex = PromotionFilter.indexOfSubContent(playerView.defaultConfig?.programSeriesInfo, playerView.index)
            PlayerObservable.getInstance().dispatchPromotionData(playerView.index, "2")
            playerView.playEpisode(playIndex)
        }
    }


    /**
     * Removes the entry at the current index when that index is in range, then plays the same
     * index, which now holds the entry that followed. Example: at index 3 of 10, entry 3 is
     * removed and the old entry 4 plays.
     */
    fun removeCurrentEpisode() {
        // 播放其它集并移除
        var count = 0

        if(playerView.defaultConfig?.playType == 4){
            count = (playerView.currentPlayContent as? TencentContent)?.subData?.size ?: 0
            if(playerView.index >= 0 && playerView.index < count){
                (playerView.currentPlayContent as? TencentContent)?.subData?.removeAt(playerView.index)
            }
            playerView.playEpisode(playerView.index)

        }else if(playerView.defaultConfig?.playType == 1){
            count = playerView.defaultConfig?.programSeriesInfo?.data?.size ?: 0
            if(playerView.index >= 0 && playerView.index < count){
                playerView.defaultConfig?.programSeriesInfo?.data?.removeAt(playerView.index)
            }
            playerView.playEpisode(playerView.index)
        }

        // Sent for every play type, including those where nothing was removed.
        PlayerObservable.getInstance().dispatchPromotionData(playerView.index, "1")

    }

    /**
     * 埋点上报
     */
    fun reportPromotionEvent(triggerType: PromotionFeedbackEventUtil.TriggerType, feedbackType: String?) {
        // The id and title come from the Tencent sub-data at the player index, or otherwise from
        // the content data. A missing item or field leaves an empty string.
        val videoData = playerView.getmCurrentVideoDataStruct()
        var vID = ""
        var vName = ""
        if (videoData != null) {
            if (videoData.tencentContent != null) {
                val sub = videoData.tencentContent?.subData?.getOrNull(playerView.index)
                vID = sub?.programId ?: ""
                vName = videoData.tencentContent?.subData?.getOrNull(playerView.index)?.title ?: ""
            } else if (videoData.content != null) {
                val sub = videoData.content?.data?.getOrNull(playerView.index)
                vID = sub?.contentID ?: ""
                vName = videoData.content?.data?.getOrNull(playerView.index)?.title ?: ""
            }
        }
        PromotionFeedbackEventUtil.trackFeedbackEvent(
            playerView.context, playerView.isFullScreen, triggerType, feedbackType, vID, vName
        )
    }
}
