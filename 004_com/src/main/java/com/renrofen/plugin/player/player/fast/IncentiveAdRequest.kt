/*
 * Runs an incentive ad session in the full-screen player. It asks the CMS whether the user may
 * watch, hands an IncentiveAdTask to the player view, and afterwards shows a result window with
 * the time unlocked. loadRequestData starts playIncentive(false), which passes the queryTimes
 * check before creating the task, while the result window's unlock-more button calls
 * playIncentive(true), which skips that check. queryDuration fills the stored QueryDuration in the
 * background, and showResultWindow adds its duration to the motivate rule's duration. The CMS
 * callbacks check isReleased before touching the view, and the exit paths finish the
 * NewTvPlayerV2Activity that hosts the view.
 */
package com.renrofen.plugin.player.player.fast

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import com.renrofen.MainThreadPoster
import com.renrofen.bean.AdBeanV2
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.QueryDuration
import com.renrofen.log.Logger2.TvLogHelper
import com.renrofen.player.NewTvPlayerInfo
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.tencent.IncentiveAdTask
import com.renrofen.plugin.player.player.view.IncentiveAdInterruptControl
import com.renrofen.plugin.player.player.view.IncentiveAdResultControl
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.utils.JsonUtil
import tv.newtv.cboxtv.focus.JumpScreenUtils

class IncentiveAdRequest (newtvInfo: NewTvPlayerInfo, playerView: NewTVLauncherPlayerView):BaseRequest(newtvInfo,playerView),IncentiveAdInterruptControl.IncentiveAdCallBack
{
    // Set by startIncentiveAd; its duration is the first part of the total shown in the result
    // window.
    private var motivateRule: AdBeanV2.MotivateRule?=null
    // Filled by queryDuration's callback; it stays null until a reply arrives, and the result
    // window then counts no extra time.
    private var queryDuration: QueryDuration?=null

    companion object {
        private const val TAG_INCENTIVE = "IncentiveAdRequest"
    }
    fun setMotivateRule(value: AdBeanV2.MotivateRule?){
        this.motivateRule=value
    }
    fun setQueryDuration(value: QueryDuration?){
        this.queryDuration=value
    }

    fun getMotivateRule(): AdBeanV2.MotivateRule? {
        return motivateRule
    }

    fun getQueryDuration(): QueryDuration? {
        return queryDuration
    }

    // Does nothing when no base URL is configured under this key; otherwise it opens the URL as a
    // link screen.
    private fun openRulePage() {
        val url: String? = BootGuide.getBaseUrl("HTML_PATH_INCENTIVE_AD_RULE")
        if (!TextUtils.isEmpty(url)) {
            val args1 = Bundle()
            args1.putString("action_type", "OPEN_LINK")
            args1.putString("action_uri", url)
            JumpScreenUtils.jump(args1)
        }
    }

    // The toast shows first and the activity is finished one second later on the main thread, so
    // the message can appear before the player closes.
    fun showErrorAndExit(){
        Toast.makeText(playerView.context,"遇到一些问题，请稍后再试",Toast.LENGTH_SHORT).show()
        MainThreadPoster.getInstance().postDelayed(Runnable {
            finishActivity()
        },1000)
    }

    // The ad could not be had (no ad for the motivate space, or the duration was refused): the
    // user is told and the player closes, as on any other failure of the incentive ad.
    fun onAdFailed() {
        if (this.isReleased()) {
            TvLogHelper.e(TAG_INCENTIVE, "already release");
            return
        }
        showErrorAndExit()
    }

    // A failed request, and a reply that does not parse or has a non-zero errorCode, both open the
    // failure result window; only errorCode 0 shows success.
    private fun queryTimes(){
        if(this.isReleased()){
            TvLogHelper.e(TAG_INCENTIVE, "already release");
            return;
        }
        CmsRequests.queryTimes(object : CmsResultCallback {
            override fun onCmsError(requestID: Long, code: String?, message: String?) {
                TvLogHelper.e(TAG_INCENTIVE, "queryTimes error code:${code},desc:${message}")
                showResultWindow(false)
            }

            override fun onCmsResult(result: String?, requestID: Long) {
                TvLogHelper.e(TAG_INCENTIVE, "queryTimes:${result}")
                val data= JsonUtil.fromJson<QueryDuration>(
                    result,
                    QueryDuration::class.java
                )
                showResultWindow(data!=null &&  data.errorCode==0)
            }

        })
    }

    // Loading starts and the rule is stored before queryTimes, because that query's reply reads
    // the rule in showResultWindow.
    fun startIncentiveAd(rule:AdBeanV2.MotivateRule?){
        super.loadPlayback()
        setMotivateRule(rule)
        queryTimes()
    }

    // Replaces the base load, which only resets, so the first entry goes through the times check.
    override fun loadRequestData() {
        playIncentive(false)
    }

    // Applies only while the view reports an ad playing. Back and escape are consumed on both down
    // and up, but the interrupt window opens only on key-up and only when no result window is
    // showing. Menu and the vertical keys are swallowed. Left, right, center and enter are
    // consumed unless the interrupt window is open, in which case they pass on.
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (playerView.isADPlaying() && event != null) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (!isResultShowing()) {
                            playerView.showIncentiveAdInterruptWindow(this)
                        }
                    }
                    return true
                }
                KeyEvent.KEYCODE_MENU -> {
                    return true
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    return true
                }
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    return true
                }
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER -> {
                    return !isInterruptShowing()
                }
                else -> {
                    return super.dispatchKeyEvent(event)
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun isInterruptShowing(): Boolean {
        // A null control counts as not showing.
        return playerView.incentiveAdInterruptControl?.isShow() ?: false
    }

    fun isResultShowing(): Boolean {
        return playerView.incentiveAdResultControl?.isShow() ?: false
    }

    fun dismissInterruptWindow() {
        playerView.incentiveAdInterruptControl?.dismiss()
    }

    // Both paths reset the view and start a fresh duration query. true creates the task at once;
    // false creates it only when queryTimes answers with errorCode 0 and otherwise finishes the
    // activity.
    fun playIncentive(isInterrupt: Boolean) {
        super.loadRequestData()
        queryDuration()
        if (isInterrupt) {
            val task = IncentiveAdTask(playerView, this)
            playerView.setPlayTask(task)
        } else {
            CmsRequests.queryTimes(object : CmsResultCallback {
                override fun onCmsError(requestID: Long, code: String?, message: String?) {
                    TvLogHelper.e(TAG_INCENTIVE, "queryTimes error code:${code},desc:${message}")
                    if (!this@IncentiveAdRequest.isReleased()) finishActivity()
                }

                override fun onCmsResult(result: String?, requestID: Long) {
                    TvLogHelper.e(TAG_INCENTIVE, "queryTimes:${result}")
                    val data = JsonUtil.fromJson<QueryDuration>(
                        result,
                        QueryDuration::class.java
                    )
                    // The reply can arrive after release, so this check runs after parsing but
                    // before any view work.
                    if (this@IncentiveAdRequest.isReleased()) {
                        TvLogHelper.e(TAG_INCENTIVE, "already release");
                        return
                    }
                    if (data != null && data.errorCode == 0) {
                        val task = IncentiveAdTask(playerView, this@IncentiveAdRequest)
                        playerView.setPlayTask(task)
                    } else {
                        finishActivity()
                    }
                }

            })
        }
    }

    override fun exit() {
        finishActivity()
    }

    // Does nothing when the view's context is not that activity.
    fun finishActivity() {
        val context = playerView.context
        if(context is NewTvPlayerV2Activity){
            context.finish()
        }
    }

    fun showResultWindow(success: Boolean) {
        if (this.isReleased()) {
            TvLogHelper.e(TAG_INCENTIVE, "already release");
            return
        }
        // The interrupt window is closed before the result window opens over it.
        dismissInterruptWindow()
        // With a stored response duration of 30 and a rule duration of 60, the window is given 90;
        // a missing QueryDuration, response or rule each counts as 0.
        val playTimes = if (queryDuration != null) {
            queryDuration!!.response?.duration ?: 0
        } else {
            0
        }
        playerView.showIncentiveAdResultWindow(
            success, motivateRule,
            (if (motivateRule != null) motivateRule!!.duration else 0) + playTimes,
            object : IncentiveAdResultControl.IncentiveAdCallBack {
                override fun returnToWatch() {
                    val context = playerView.context
                    if(context is NewTvPlayerV2Activity){
                       context.finish()
                    }
                }

                override fun rightClick() {
                    openRulePage()
                }

                override fun unlockMore() {
                    // Starts another round with isInterrupt set to true, which skips the times
                    // check.
                    playIncentive(true)
                }
            })
    }

    // Nothing waits for this reply, so showResultWindow may still read an older or null value.
    // Errors are only logged and leave the stored value as it was, while a reply stores whatever
    // fromJson returns.
    fun queryDuration() {
        CmsRequests.queryDuration(object : CmsResultCallback {
            override fun onCmsError(requestID: Long, code: String?, message: String?) {
                TvLogHelper.e(TAG_INCENTIVE, "queryDuration error code:${code},desc:${message}")
            }

            override fun onCmsResult(result: String?, requestID: Long) {
                TvLogHelper.e(TAG_INCENTIVE, "queryDuration:${result}")
                val data = JsonUtil.fromJson<QueryDuration>(
                    result,
                    QueryDuration::class.java
                )
                setQueryDuration(data)
            }

        })
    }
}
