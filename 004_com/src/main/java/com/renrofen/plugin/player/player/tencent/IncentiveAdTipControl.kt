/*
 * Shows a "free viewing" remaining-time hint over the player while the current content carries
 * reward seconds, and reports watched time to the CMS in chunks. onPrepared and onAdEndPlaying
 * call start, which reads the reward seconds from live info or the current video data and then
 * calls show. show posts the runnable, and its run refreshes the hint every 500 ms until elapsed
 * seconds pass rewardDur. Each refresh goes through getRemainingText, which calls deductDuration
 * once more than 300 s have passed since start or since the last deduction. dismiss runs on ad
 * start, completion, play status change and release: it hides the hint, cancels the timer, deducts
 * the remaining span and adds the elapsed seconds to consumedDur.
 */
package com.renrofen.plugin.player.player.tencent

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.IncentiveAdConfig
import com.renrofen.cms.bean.QueryDuration
import com.renrofen.cms.bean.RaceContent
import com.renrofen.cms.bean.TencentContent
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.libs.callback.FreeDurationListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerBaseControl
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.MainThreadPoster
import tv.newtv.cboxtv.focus.JumpScreenUtils

class IncentiveAdTipControl(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {

    companion object {
        private const val TAG = "IncentiveAdTipControl"
        private const val DEDUCT_THRESHOLD_SECONDS = 300 // 5分钟（秒）
    }

    private var hintTextView: TextView? = null
    private var promotionLayout: LinearLayout? = null
    private var smallWindowHintView: TextView? = null
    private var smallWindowLayout: LinearLayout? = null

    /**
     * Reward seconds granted for the current content, overwritten by each start from the player's
     * live info or video data.
     */
    private var totalRewardDur: Int = 0
    /**
     * Seconds used in earlier show periods of the same content; dismiss adds to it and only
     * start(true) clears it.
     */
    var consumedDur: Int = 0
    /**
     * Remainder is total minus consumed, e.g. total 600 and consumed 120 give 480; the setter
     * replaces the total, so setting 500 with consumed 120 makes the getter return 380.
     */
    var rewardDur: Int
        get() = totalRewardDur - consumedDur
        set(value) {
            totalRewardDur = value
        }
    /**
     * Guards show and dismiss so each runs its body once per showing period, and gates key
     * handling and full-screen toggles.
     */
    var isShowing = false
    var startTime = 0L // 开始播放时间
    var lastDeductTime = 0L // 上次扣减时间 0:未扣减过
    var deductedDur = 0 // 已扣减的时长 单位秒
    var durationConsumedListener: FreeDurationListener? = null
    var incentiveAdConfig: IncentiveAdConfig? = null

    /**
     * Config is parsed once at construction and stays null when the boot value is empty, which
     * makes isPhoneIncentiveAd false.
     */
    init {
        val incentiveAdConfigStr = BootGuide.getBaseUrl("INCENTIVE_AD_CONFIG")
        if (!TextUtils.isEmpty(incentiveAdConfigStr)) {
            incentiveAdConfig =
                JsonUtil.fromJson(incentiveAdConfigStr, IncentiveAdConfig::class.java)
            TvLogHelper.error(TAG, "incentiveAdConfig:$incentiveAdConfig")
        }
    }

    /**
     * Throttled to one call per 3 s. The server duration plus the seconds already deducted is
     * compared with rewardDur. With deducted 300, server 900 and rewardDur 1200 they are equal, so
     * a toast asks the user to unlock on the phone; any other sum becomes the new total through
     * the setter.
     */
    private fun queryRewardDuration() {
        if (SystemUtils.isThrottled(3000)) {
            TvLogHelper.error(TAG, "fast click return")
            return
        }
        CmsRequests.queryDuration(object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error(TAG, "queryDuration error code:$code,desc:$desc")
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                TvLogHelper.error(TAG, "已扣减时长:$deductedDur,queryDuration:$result")
                val queryDuration = JsonUtil.fromJson(result, QueryDuration::class.java)
                val duration = queryDuration?.response?.duration ?: 0
                if (deductedDur + duration == rewardDur) {
                    Toast.makeText(playerView.context, "请在手机端小程序解锁广告奖励时长", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    rewardDur = deductedDur + duration
                }
            }
        })
    }

    private fun addDuration() {
        CmsRequests.addDuration("5902", "核心省份注入5", DurationLogCallback())
    }

    /**
     * True only when a config exists, its switch is 2 and a user is logged in; otherwise the up
     * key opens the ad screen.
     */
    private fun isPhoneIncentiveAd(): Boolean =
        incentiveAdConfig != null && incentiveAdConfig!!.switch == 2 && UCUtils.isLogined()

    /**
     * Both texts use getRemainingText, so each refresh may also start a deduction request as a
     * side effect.
     */
    private fun updateHintText() {
        hintTextView?.text =
            Html.fromHtml("“免费看” 剩余<b><font color='#E99600'>${getRemainingText()}</font></b> | 按「上键」获取更多时长")
        smallWindowHintView?.text = Html.fromHtml(
            "“免费看” 剩余<b><font color='#E99600'>${getRemainingText()}</font></b>"
        )
    }

    /**
     * 设置提示布局的可见状态
     */
    private fun setLayoutVisibility(visibility: Int) {
        // When showing, only the layout matching the window mode becomes visible; any hide value
        // is applied to both layouts.
        if (visibility == View.VISIBLE) { // 显示范围时需要判断当前window状态
            // 大屏显示promotionLayout
            if (playerView.isFullScreen()) {
                promotionLayout?.visibility = visibility
                smallWindowLayout?.visibility = View.INVISIBLE
            } else { // 小屏显示smallWindowLayout
                promotionLayout?.visibility = View.INVISIBLE
                smallWindowLayout?.visibility = visibility
            }
        } else {
            promotionLayout?.visibility = visibility
            smallWindowLayout?.visibility = visibility
        }
    }

    /**
     * reset is true from onPrepared, so new content starts with consumedDur cleared;
     * onAdEndPlaying passes false, so time used before a mid-roll ad still counts. When nothing
     * remains, all timers are zeroed, and a later deductDuration then computes a zero difference
     * and returns.
     */
    fun start(reset: Boolean) {
        if (!playerView.isPlaying() || playerView.isADPlaying) {
            TvLogHelper.error(TAG, "isADPlaying return")
            return
        }
        if (isShowing) {
            TvLogHelper.error(TAG, "isShowing return")
            return
        }

        if (playerView.isLiving) {
            val liveInfo = playerView.getLiveInfo()
            totalRewardDur = liveInfo?.rewardDur ?: 0
        } else {
            val videoDataStruct = playerView.getmCurrentVideoDataStruct()
            totalRewardDur = videoDataStruct?.rewardDur ?: 0
        }
        if (reset) {
            consumedDur = 0
        }
        if (rewardDur > 0) {
            startTime = TimeUtils2.currentTimeMillis()
            lastDeductTime = 0L
            deductedDur = 0
            loadViewStub()
            show()
        } else {
            startTime = 0L
            lastDeductTime = 0L
            deductedDur = 0
        }
    }

    fun deductDuration() {
        var timeDifference = 0
        // The first deduction measures from startTime and later ones from lastDeductTime, e.g.
        // start at 10:00:00 and deduct at 10:05:01 give 301 s; with both zero the difference stays
        // 0.
        if (lastDeductTime == 0L && startTime != 0L) {
            timeDifference = ((TimeUtils2.currentTimeMillis() - startTime) / 1000).toInt()
        } else if (lastDeductTime != 0L) {
            timeDifference = ((TimeUtils2.currentTimeMillis() - lastDeductTime) / 1000).toInt()
        }

        // Spans under one second are not reported, and lastDeductTime is left unchanged.
        if (timeDifference == 0) {
            return
        }

        var contentId = ""
        var contentName = ""
        // Content is picked by play type: 2 uses live content1, overridden by race info when
        // present; 4, 7 and 1 combine the parent title with the sub item chosen by
        // playerView.index.
        val defaultConfig = playerView.getDefaultConfig()
        if (defaultConfig != null && defaultConfig.playType == 2) { // 2直播
            val liveInfo = playerView.getLiveInfo()
            val content1 = liveInfo?.content1
            if (content1 != null) {
                contentId = content1.contentID.toString()
                contentName = content1.title.toString()
            }
            // 体育赛事扣减
            val liveInfo1 = playerView.getLiveInfo()
            val info = liveInfo1?.info
            if (info != null && info is RaceContent) {
                contentId = info.contentId
                contentName = info.title
            }
        } else if (defaultConfig?.playType == 4) { // 4腾讯内容
            val playContent = playerView.getCurrentPlayContent()
            val videoDataStruct = playerView.getmCurrentVideoDataStruct()
            val tencentSubContent = videoDataStruct?.tencentSubContent
            if (playContent is TencentContent) {
                contentId = tencentSubContent?.programId?.toString() ?: ""
                contentName = "${playContent.title}-${tencentSubContent?.title}"
            }
        } else if (defaultConfig?.playType == 7) { // 7体育赛事
            val playContent = playerView.getCurrentPlayContent()
            if (playContent is RaceContent) {
                val raceContent = playContent.subData?.getOrNull(playerView.index)
                contentId = raceContent?.contentId?.toString() ?: ""
                contentName = "${playContent.title}-${raceContent?.title}"
            }
        } else if (defaultConfig?.playType == 1) {
            val playContent = playerView.getCurrentPlayContent()
            if (playContent is Content) {
                val subContent = playContent.data?.getOrNull(playerView.index)
                contentId = subContent?.contentID?.toString() ?: ""
                contentName = "${playContent.title}-${subContent?.title}"
            }
        }

        // 扣减时长
        if (TextUtils.isEmpty(contentId)) {
            contentId = "2"
        }
        if (TextUtils.isEmpty(contentName)) {
            contentName = "2"
        }
        TvLogHelper.error(TAG, "contentId:$contentId,contentName:$contentName")
        // Set before the request returns, so the next span starts from now even if this request
        // fails, while deductedDur grows only on success.
        lastDeductTime = TimeUtils2.currentTimeMillis()
        CmsRequests.deductionDuration(
            timeDifference.toString(),
            contentId,
            contentName,
            object : CmsResultCallback {
                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    super.onCmsError(reqId, code, desc)
                }

                override fun onCmsResult(result: String?, reqId: Long) {
                    TvLogHelper.error(TAG, "deductionDuration result:$result")
                    // Uses the captured span, so a later deduction running first cannot change the
                    // amount added here.
                    deductedDur += timeDifference
                }
            })
    }

    /**
     * 隐藏激励广告提示
     */
    fun dismiss() {
        // The span is deducted before consumedDur grows, while startTime still marks this showing
        // period; consumedDur then gains all seconds since startTime.
        if (isShowing) {
            isShowing = false
            setLayoutVisibility(View.INVISIBLE)
            MainThreadPoster.getInstance().removeCallback(runnable)
            deductDuration()
            consumedDur += getElapsedSeconds().toInt()
        }
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        // Up is consumed on both press and release but acts only on release, so one key press
        // triggers a single request.
        if (playerView.showingView == 0 && isShowing && keyEvent != null) {
            if (SystemConfig.getInstance()
                    .getKeyCode(keyEvent) == KeyEvent.KEYCODE_DPAD_UP
            ) {
                if (keyEvent.action == KeyEvent.ACTION_UP) {
                    if (isPhoneIncentiveAd()) { // 手机端激励广告查询时长
                        queryRewardDuration()
                    } else { // 跳转激励广告界面
                        jumpIncentiveAd()
                    }
                }
                return true
            }
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    /**
     * Remaining is rewardDur minus elapsed seconds, e.g. 600 - 125 = 475 gives "7分钟55秒". A zero or
     * negative remainder gives "0秒", because neither part is positive. The method also triggers
     * deductDuration once 300 s have passed since start or since the last deduction.
     */
    fun getRemainingText(): String {
        if (rewardDur == 0) {
            return "0分钟"
        }
        val remainingSec = getElapsedSeconds()
        if (lastDeductTime == 0L) {
            if (remainingSec > DEDUCT_THRESHOLD_SECONDS) {
                deductDuration()
            }
        } else if ((TimeUtils2.currentTimeMillis() - lastDeductTime) / 1000 > DEDUCT_THRESHOLD_SECONDS) {
            deductDuration()
        }

        val duration = rewardDur - remainingSec
        val builder = StringBuilder()
        val min = duration / 60
        val sec = duration % 60
        if (min > 0) {
            builder.append(min).append("分钟")
        }
        if (sec > 0) {
            builder.append(sec).append("秒")
        }
        if (builder.isEmpty()) {
            builder.append("0秒")
        }
        return builder.toString()
    }

    /**
     * Full-screen changes swap the layouts only while the hint is showing.
     */
    override fun enterFullScreen() {
        if (isShowing) {
            promotionLayout?.visibility = View.VISIBLE
            smallWindowLayout?.visibility = View.INVISIBLE
        }
    }

    override fun exitFullScreen(isLiving: Boolean) {
        if (isShowing) {
            promotionLayout?.visibility = View.INVISIBLE
            smallWindowLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Counts from startTime of the current showing period, without consumedDur from earlier
     * periods.
     */
    fun getElapsedSeconds(): Long {
        return (TimeUtils2.currentTimeMillis() - startTime) / 1000
    }

    /**
     * Throttled like queryRewardDuration. The ad screen opens only when queryTimes returns
     * errorCode 0; any other code or unparsable result shows the daily-limit toast.
     */
    fun jumpIncentiveAd() {
        if (SystemUtils.isThrottled(3000)) {
            TvLogHelper.error(TAG, "fast click return")
            return
        }
        CmsRequests.queryTimes(object : CmsResultCallback {
            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                TvLogHelper.error(TAG, "queryTimes error code:$code,desc:$desc")
            }

            override fun onCmsResult(result: String?, reqId: Long) {
                TvLogHelper.error(TAG, "queryTimes:$result")
                val queryDuration = JsonUtil.fromJson(result, QueryDuration::class.java)
                if (queryDuration != null && queryDuration.errorCode == 0) {
                    val bundle = Bundle()
                    bundle.putString("action_type", "OPEN_INCENTIVE_AD")
                    bundle.putString("content_type", "INCENTIVE_AD")
                    JumpScreenUtils.jump(bundle)
                } else {
                    Toast.makeText(playerView.context, "您今日解锁“免费看”次数已达上限", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        })
    }

    /**
     * The stub must be inflated before the lookups, since the hint views exist only after
     * inflation.
     */
    override fun loadView() {
        val viewStub = playerView.findViewById<View>(R.id.view_stub_promotion) as ViewStub
        viewStub.visibility = View.VISIBLE
        hintTextView = playerView.findViewById(R.id.tv_promotion_hint)
        promotionLayout = playerView.findViewById(R.id.ll_promotion)
        smallWindowHintView = playerView.findViewById(R.id.tv_promotion_small_window_hint)
        smallWindowLayout = playerView.findViewById(R.id.ll_promotion_small_window)
    }

    override fun onAdEndPlaying(time: Int) {
        super.onAdEndPlaying(time)
        // Only end codes 0 and 3 resume the hint; other codes leave it hidden.
        if (time == 0 || time == 3) {
            start(false)
        }
    }

    override fun onAdStartPlaying() {
        super.onAdStartPlaying()
        dismiss()
    }

    override fun onCompletion(completionType: Int) {
        super.onCompletion(completionType)
        dismiss()
    }

    override fun onPrepared() {
        super.onPrepared()
        start(true)
    }

    override fun release() {
        super.release()
        dismiss()
    }

    /**
     * Once elapsed exceeds rewardDur, the listener is told and a final deduction is sent;
     * rescheduling stops, but isShowing stays true until dismiss.
     */
    override fun run() {
        updateHintText()
        // 总时长消费完毕
        if (getElapsedSeconds() > rewardDur) {
            durationConsumedListener?.end()
            deductDuration()
        } else {
            MainThreadPoster.getInstance().postDelayed(runnable, 500)
        }
    }

    /**
     * The first tick is delayed 500 ms because updateHintText has already drawn the initial text.
     */
    fun show() {
        if (!isShowing) {
            isShowing = true
            setLayoutVisibility(View.VISIBLE)
            updateHintText()
            MainThreadPoster.getInstance().postDelayed(runnable, 500)
        }
    }

    override fun updatePlayStatus(status: Int) {
        super.updatePlayStatus(status)
        dismiss()
    }

    override fun addFirstKeyListener(): Boolean = true

    /**
     * Logs only the result or error, with no effect on state.
     */
    class DurationLogCallback : CmsResultCallback {
        override fun onCmsError(reqId: Long, code: String?, desc: String?) {
            TvLogHelper.error(TAG, "code:$code,desc:$desc")
        }

        override fun onCmsResult(result: String?, reqId: Long) {
            TvLogHelper.error(TAG, "result:$result")
        }
    }
}
