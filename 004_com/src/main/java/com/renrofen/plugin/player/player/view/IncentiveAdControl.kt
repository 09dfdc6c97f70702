/*
 * Shows a "free watch" incentive-ad overlay over the player, with one image for the embedded
 * detail-page player and one for full screen, plus QR codes in phone mode. Playback and ad
 * callbacks, and a 3000 ms delayed runnable, lead into checkShow, which runs a chain of gating
 * checks and may query the CMS first. It then calls loadImg, which loads the images and calls
 * show() once the image for the current mode has loaded. Key presses and player clicks lead into
 * jumpIncentiveAd or dismiss. The forbidShow and rewardDur fields carry state between these calls,
 * and the view fields stay null until loadView inflates the layout.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.IncentiveAdConfig
import com.renrofen.cms.bean.QueryDuration
import com.renrofen.cms.bean.TencentContent
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.uc.UserStatus
import com.renrofen.plugin.details.ColumnPageActivity
import com.renrofen.plugin.details.ProgrameSeriesAndVarietyDetailActivity
import com.renrofen.plugin.details.RaceActivity
import com.renrofen.plugin.details.TencentActivity
import com.renrofen.plugin.player.NewTvPlayerV2Activity
import com.renrofen.plugin.player.player.util.PlayerSensorUtil
import com.renrofen.plugin.player.player.vip.VipCheck
import com.renrofen.plugin.usercenter.util.QrCodeUtil
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.log2.ReportParams
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import tv.newtv.cboxtv.focus.JumpScreenUtils

/**
 * Player control whose view fields are all null-safe, so any callback can arrive before loadView
 * without crashing; in that case the visibility and focus changes do nothing.
 */
class IncentiveAdControl(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {
    /**
     * Parsed once in init and never reloaded; it stays null when the boot-guide value is empty. In
     * checkShow, switch 0 counts as turned off, and switch 2 turns on phone mode for logged-in
     * users.
     */
    var incentiveAdConfig: IncentiveAdConfig? = null
    var rootView: ViewGroup? = null
    /**
     * Non-full-screen image; it is the only view here that takes D-pad focus, and its focus
     * decides whether clicks and up/down keys are consumed.
     */
    var imageView: ImageView? = null
    var imageViewFullScreen: ImageView? = null
    var qrcodeSmall: ImageView? = null
    var qrcodeFullScreen: ImageView? = null
    var tv: TextView? = null
    /**
     * Copied from the live info or the current video data in checkShow; when it is above 0, show()
     * refuses full screen and enterFullScreen hides the overlay.
     */
    var rewardDur = 0
    /**
     * Read only in jumpIncentiveAd: a non-null value with errorCode 0 lets the jump happen without
     * a new CMS request.
     */
    var queryTimes: QueryDuration? = null

    //全屏按返回键关闭后不再弹出，直到重新播放
    var forbidShow = false

    /**
     * An empty or missing config value leaves incentiveAdConfig null, which makes checkShow stop
     * at its switch check.
     */
    init {
        val phoneIncentiveAdConfig = BootGuide.getBaseUrl("INCENTIVE_AD_CONFIG")
        if (!TextUtils.isEmpty(phoneIncentiveAdConfig)) {
            incentiveAdConfig = JsonUtil.fromJson(phoneIncentiveAdConfig, IncentiveAdConfig::class.java)
            TvLogHelper.error(TAG, "incentiveAdConfig:$incentiveAdConfig")
        }
    }

    /**
     * Removing before posting debounces the check: several calls within 3000 ms leave only one
     * pending runnable, timed from the last call.
     */
    private fun checkShowRunnable() {
        playerView.removeCallbacks(runnable)
        playerView.postDelayed(runnable, 3000)
    }

    /**
     * Both conditions must hold; for example switch 2 with a logged-out user gives false, so the
     * TV images and the TV jump path are used instead.
     */
    private fun isPhoneIncentiveAd(): Boolean {
        return incentiveAdConfig?.switch == 2 && UCUtils.isLogined()
    }

    private fun loadImage(imageView: ImageView?, imageUrl: String?) {
        if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView, playerView.context, imageUrl))
        }
    }

    /**
     * Picks one of four image sets from full-screen state and phone mode. The image for the
     * visible mode is loaded with a callback, and show() runs only from that callback's success.
     * The other image loads without a callback. If a TV image URL is empty, a bundled drawable is
     * used and the overlay shows at once; an empty phone URL only logs, so the overlay stays
     * hidden.
     */
    private fun loadImg() {
        loadViewStub()

        val imgUrl: String? = incentiveAdConfig?.detailFreeImg
        val fullScreenImgUrl = incentiveAdConfig?.fullscreenFreeImg
        val phoneImgUrl = incentiveAdConfig?.mDetailFreeImg
        val phoneFullScreenImgUrl = incentiveAdConfig?.mFullscreenFreeImg
        //判断是否支持手机端激励广告
        val supportPhoneIncentiveAd = incentiveAdConfig?.switch == 2

        // Full screen: the full-screen image gates show(), and the small image is preloaded for a
        // later exit from full screen.
        if (playerView.isFullScreen()) {
            if (isPhoneIncentiveAd()) {
                loadImage(imageView, phoneImgUrl)
                if (!TextUtils.isEmpty(phoneFullScreenImgUrl))
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            imageViewFullScreen,
                            playerView.context,
                            phoneFullScreenImgUrl
                        ).setCallback(object : LoadCallback<Drawable> {
                            override fun onFailed(result: Drawable?) {
                                TvLogHelper.error(TAG, "onFailed")
                            }

                            override fun onSuccess(result: Drawable?) {
                                // QR generation is started before show() so both codes are being
                                // drawn as the overlay becomes visible.
                                loadQrCode()
                                show()
                            }
                        }))
                else
                    TvLogHelper.error(TAG, "phoneFullScreenImgUrl is empty")
            } else {
                loadImage(imageView, imgUrl)
                // On a load failure only the error is logged; show() is not called, so the overlay
                // stays hidden until the next check.
                if (!TextUtils.isEmpty(fullScreenImgUrl))
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(
                            imageViewFullScreen,
                            playerView.context,
                            fullScreenImgUrl
                        ).setCallback(object : LoadCallback<Drawable> {
                            override fun onFailed(result: Drawable?) {
                                TvLogHelper.error(TAG, "onFailed")
                            }

                            override fun onSuccess(result: Drawable?) {
                                show()
                            }
                        }))
                else {
                    // With no configured full-screen URL, the bundled drawable is set
                    // synchronously and the overlay is shown without waiting for a network load.
                    imageViewFullScreen?.setImageResource(R.drawable.incentive_ad_full_screen)
                    show()
                }
            }
        } else {
            // Not full screen: the small image gates show() here, and the full-screen image is
            // preloaded.
            if (supportPhoneIncentiveAd && UCUtils.isLogined()) {
                loadImage(imageViewFullScreen, phoneFullScreenImgUrl)
                if (!TextUtils.isEmpty(phoneImgUrl))
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(imageView, playerView.context, phoneImgUrl)
                            .setCallback(object : LoadCallback<Drawable> {
                                override fun onFailed(result: Drawable?) {
                                    TvLogHelper.error(TAG, "phoneImgUrl onFailed")
                                }

                                override fun onSuccess(result: Drawable?) {
                                    loadQrCode()
                                    show()
                                }
                            }))
                else
                    TvLogHelper.error(TAG, "phoneImgUrl is empty")
            } else {
                loadImage(imageViewFullScreen, fullScreenImgUrl)
                if (!TextUtils.isEmpty(imgUrl))
                    ImageLoader.loadImage(
                        IImageLoader.Builder<Drawable>(imageView, playerView.context, imgUrl)
                            .setCallback(object : LoadCallback<Drawable> {
                                override fun onFailed(result: Drawable?) {
                                    TvLogHelper.error(TAG, "imgUrl onFailed")
                                }

                                override fun onSuccess(result: Drawable?) {
                                    show()
                                }
                            }))
                else {
                    // Fallback to the bundled small drawable, mirroring the full-screen fallback
                    // above.
                    imageView?.setImageResource(R.drawable.incentive_ad)
                    show()
                }
            }
        }
    }

    /**
     * Builds the QR payload as the configured mQrCode base plus app key, channel, device id, user
     * id and app version query parameters, then renders it into both QR views.
     */
    private fun loadQrCode() {
        val build = StringBuilder()
        build.append(incentiveAdConfig?.mQrCode).append("?")
            .append("appKey=").append(Libs.get().getAppKey())
            .append("&chanCode=").append(Libs.get().getChannelId())
            .append("&deviceId=").append(Constant.UUID)
            .append("&userId=").append(StorageManager.getEditor().getUserId())
            .append("&verName=").append(SystemUtils.getVersionName(playerView.context))
            .append("&verCode=").append(SystemUtils.getVersionCode(playerView.context))
        TvLogHelper.error(TAG, "build:$build")
        // Each flow builds the bitmap on Dispatchers.IO and sets it in collect on the main
        // dispatcher. Because collect suspends, the full-screen code is made only after the small
        // one has been set.
        MainScope().launch {
            qrcodeSmall?.let {
                flow {
                    // The bitmap is square, using the view's current width for both sides, so it
                    // depends on the view having been laid out by this time.
                    val bitmap = QrCodeUtil.createQrBitmap(build.toString(), it.width, it.width)
                    TvLogHelper.error(TAG, "qrcode currentthread:${Thread.currentThread()}")
                    emit(bitmap)
                }.flowOn(Dispatchers.IO).collect { bitmap ->
                    TvLogHelper.error(TAG, "collect currentthread:${Thread.currentThread()}")
                    it.setImageBitmap(bitmap)
                }
            }

            qrcodeFullScreen?.let {
                flow {
                    val bitmap = QrCodeUtil.createQrBitmap(build.toString(), it.width, it.width)
                    emit(bitmap)
                }.flowOn(Dispatchers.IO).collect { bitmap ->
                    it.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * 焦点变化切换图片
     * @param hasFocus Boolean
     */
    fun changeImageByFocus(hasFocus: Boolean) {
        // Chooses among four URLs from phone mode and focus state; an empty URL leaves the current
        // image in place.
        val supportPhoneIncentiveAd = isPhoneIncentiveAd()
        val img: String? = if (supportPhoneIncentiveAd) {
            if (hasFocus) {
                incentiveAdConfig?.mDetailFreeImgFocus
            } else {
                incentiveAdConfig?.mDetailFreeImg
            }
        } else {
            if (hasFocus) {
                incentiveAdConfig?.detailFreeImgFocus
            } else {
                incentiveAdConfig?.detailFreeImg
            }
        }
        if (!TextUtils.isEmpty(img))
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView, playerView.context, img))
    }

    /**
     * Swaps which image is visible; the QR views are touched only in phone mode and are otherwise
     * left as they were.
     */
    fun changeShowImageView(fullScreen: Boolean) {
        if (fullScreen) {
            imageViewFullScreen?.visibility = View.VISIBLE
            imageView?.visibility = View.INVISIBLE
            if (isPhoneIncentiveAd()) {
                qrcodeSmall?.visibility = View.INVISIBLE
                qrcodeFullScreen?.visibility = View.VISIBLE
            }
        } else {
            imageViewFullScreen?.visibility = View.INVISIBLE
            imageView?.visibility = View.VISIBLE
            if (isPhoneIncentiveAd()) {
                qrcodeSmall?.visibility = View.VISIBLE
                qrcodeFullScreen?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Runs the gates from cheapest to costliest and returns at the first one that fails, logging
     * each reason. Only the last step, for logged-in users, needs a network call.
     */
    fun checkShow() {
        // An overlay that is already visible is not queried or reloaded again.
        if (isShowing()) return

        // Only these host activities support the overlay; any other context stops here.
        if (playerView.context !is ColumnPageActivity && playerView.context !is ProgrameSeriesAndVarietyDetailActivity && playerView.context !is RaceActivity
            && playerView.context !is TencentActivity && playerView.context !is NewTvPlayerV2Activity
        ) {
            TvLogHelper.error(TAG, "not supported Activity ")
            return
        }

        if (incentiveAdConfig == null || incentiveAdConfig?.switch == 0) {
            TvLogHelper.error(TAG, "incentive ad not opened")
            return
        }

        // VIP status is trusted only for a logged-in user; a logged-out user goes on to the next
        // checks.
        if (UCUtils.isLogined() && UserStatus.getInstance().isVip) {
            TvLogHelper.error(TAG, "user is vip")
            return
        }

        if (!playerView.isInAdPool()) {
            TvLogHelper.error(TAG, "not in ad pool")
            return
        }

        //全屏按返回键关闭后不再弹出
        if (forbidShow) {
            TvLogHelper.error(TAG, "forbidShow")
            return
        }

        // rewardDur is refreshed here on every check, so show() and enterFullScreen see the value
        // for the item now playing.
        if (playerView.isLiving()) {
            val liveInfo = playerView.liveInfo
            rewardDur = liveInfo?.rewardDur ?: 0
        } else {
            val data = playerView.mCurrentVideoDataStruct
            rewardDur = data?.rewardDur ?: 0
        }

        var payStatus = ""
        var drm = ""
        // Play type 4 reads the Tencent sub-content and play type 7 reads the race sub-content;
        // for other types payStatus stays the empty string.
        if (playerView.defaultConfig?.playType == 4) {
            val playContent = playerView.currentPlayContent
            if (playContent is TencentContent) {
                val mTencentContent = playerView.mCurrentVideoDataStruct.tencentContent
                val mTencentSubContent = playerView.mCurrentVideoDataStruct.tencentSubContent
                // When the sub-content is null, Kotlin's toString on a null value yields the text
                // "null", which is then passed to VipCheck.isShortCode.
                payStatus = mTencentSubContent?.payStatus.toString()
                drm = mTencentSubContent?.drm ?: ""
            }
        } else if (playerView.defaultConfig?.playType == 7) {
            //赛事
            val raceContent = playerView.mCurrentVideoDataStruct?.raceContent
            val raceSubContent = playerView.mCurrentVideoDataStruct?.raceSubContent
            payStatus = raceSubContent?.payStatus.toString()
            drm = raceSubContent?.drm.toString()
        }

        TvLogHelper.error(TAG, "payStatus:$payStatus,drm:$drm")
        // Content whose pay status passes VipCheck.isShortCode never shows the overlay.
        if (VipCheck.isShortCode(payStatus)) {
            TvLogHelper.error(TAG, "tencent vip return")
            return
        }

        // Logged-in users need a parsed queryTimes response with errorCode 0 before images load. A
        // CMS error, an unparsable result or a non-zero code leaves the overlay hidden. Logged-out
        // users skip the request.
        if (UCUtils.isLogined()) {
            CmsRequests.queryTimes(object : CmsResultCallback {
                override fun onCmsError(requestId: Long, errCode: String?, errMsg: String?) {
                    TvLogHelper.error(TAG, "queryTimes error code:$errCode,desc:$errMsg")
                }

                override fun onCmsResult(result: String?, requestId: Long) {
                    TvLogHelper.error(TAG, "queryTimes:$result")
                    val queryTimes: QueryDuration? = JsonUtil.fromJson(result, QueryDuration::class.java)
                    if (queryTimes != null) {
                        if (queryTimes.errorCode == 0) {
                            loadImg()
                        }
                    }
                }
            })
        } else {
            loadImg()
        }
    }

    /**
     * 23 is the showing-view value that show() sets for this overlay. Dismissing that child hides
     * the overlay, and dismissing any other child schedules a new check 3000 ms later so the
     * overlay can come back.
     */
    override fun dismissChildView(mShowingChildView: Int) {
        TvLogHelper.error(TAG, "mShowingChildView:$mShowingChildView")
        if (mShowingChildView == 23) {
            dismiss()
        } else {
            checkShowRunnable()
        }
    }

    /**
     * Handles keys only while the overlay is visible, after mapping them through the DML key
     * mapper. Handled keys return true on both down and up, so neither half of the pair reaches
     * the player. Anything unhandled falls through to the base class.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "dispatchKeyEvent event:$keyEvent")
        keyEvent?.run {
            if (isShowing()) {
                val dest = SystemConfig.getDmlCenter().getKeyMapper(this)
                if (playerView.isFullScreen()) {
                    when (dest) {
                        // Back or Escape hides the overlay on key up and sets forbidShow, so later
                        // checks stop until onPrepared, end or liveEnd clears it.
                        KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                            if (action == KeyEvent.ACTION_UP) {
                                dismiss()
                                forbidShow = true
                            }
                            return true
                        }
                        //全屏时上键打开激励广告
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Opening the ad only on key up makes one press trigger one jump.
                            if (action == KeyEvent.ACTION_UP) {
                                jumpIncentiveAd()
                            }
                            return true
                        }
                    }
                } else {
                    when (dest) {
                        KeyEvent.KEYCODE_DPAD_UP -> {
                            // Up from the focused image makes it unfocusable and gives focus back
                            // to the player, so the image cannot grab focus again until Down.
                            if (imageView?.hasFocus() == true) {
                                if (action == KeyEvent.ACTION_DOWN) {
                                    imageView?.isFocusable = false
                                    playerView.requestFocus()
                                }
                                //拦截
                                return true
                            }
                        }
                        KeyEvent.KEYCODE_DPAD_DOWN -> {
                            // Down moves focus from the player onto the image only when the player
                            // holds focus and the image does not; other focus states fall through.
                            if (imageView != null && imageView?.hasFocus() == false && playerView.hasFocus()) {
                                if (action == KeyEvent.ACTION_DOWN) {
                                    imageView?.isFocusable = true
                                    imageView?.requestFocus()
                                }
                                return true
                            }
                        }

                    }
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    /**
     * A float-ad display schedules a delayed re-check rather than checking at once.
     */
    override fun displayFloatAd() {
        super.displayFloatAd()
        checkShowRunnable()
    }

    /**
     * At the end of playback forbidShow is cleared so a back-key dismissal does not carry over,
     * then the overlay is checked again.
     */
    override fun end() {
        super.end()

        forbidShow = false
        checkShow()
    }

    override fun enterFullScreen() {
        if (isShowing()) {
            // show() refuses full screen when rewardDur is above 0, so a visible overlay is hidden
            // here instead of being switched to the full-screen image.
            if (rewardDur > 0) {
                dismiss()
            } else {
                changeShowImageView(true)
                // Switching to the full-screen image counts as a new impression and is reported
                // again.
                uploadContentView()
            }
        }
    }

    override fun exitFullScreen(isLiving: Boolean) {
        super.exitFullScreen(isLiving)
        //退出全屏
        if (isShowing()) {
            changeShowImageView(false)
        }
    }

    /**
     * A player click is consumed only when the overlay is visible and its image has focus;
     * otherwise the base class decides.
     */
    override fun interruptPlayerClick(): Boolean {
        if (isShowing()) {
            if (imageView?.hasFocus() == true) {
                jumpIncentiveAd()
                return true
            }
        }
        return super.interruptPlayerClick()
    }

    fun incentiveAdHasFocus(): Boolean {
        return imageView?.hasFocus() == true
    }

    /**
     * A null rootView, before loadView runs, counts as not showing.
     */
    fun isShowing(): Boolean {
        return rootView?.visibility == View.VISIBLE
    }

    /**
     * Repeated presses reported by SystemUtils.isThrottled(3000) are dropped before any reporting.
     * Phone mode shows a toast and never jumps. Logged-in TV users jump to the incentive ad, after
     * a fresh queryTimes when no good result is held. Logged-out users get the login popup.
     */
    fun jumpIncentiveAd() {
        if (SystemUtils.isThrottled(3000)) {
            TvLogHelper.error(TAG, "fast click return")
            return
        }
        // The click is reported before the mode branches, so phone-mode toasts and login prompts
        // are reported too.
        uploadPageClcik()
        val supportPhoneIncentiveAd = isPhoneIncentiveAd()
        if (supportPhoneIncentiveAd) {
            Toast.makeText(playerView.context, "请扫码在手机端解锁免费看时长", Toast.LENGTH_SHORT).show()
            return
        }

        if (UCUtils.isLogined()) {
            if (queryTimes != null && queryTimes?.errorCode == 0) {
                val bundle = Bundle().apply {
                    putString("action_type", "OPEN_INCENTIVE_AD")
                    putString("content_type", "INCENTIVE_AD")
                }
                JumpScreenUtils.jump(bundle)
            } else {
                // The jump happens only if this request returns a parsed result with errorCode 0;
                // otherwise the press is only logged.
                CmsRequests.queryTimes(object : CmsResultCallback {
                    override fun onCmsError(requestId: Long, errCode: String?, errMsg: String?) {
                        TvLogHelper.error(TAG, "queryTimes error code:$errCode,desc:$errMsg")
                    }

                    override fun onCmsResult(result: String?, requestId: Long) {
                        TvLogHelper.error(TAG, "queryTimes:$result")
                        val queryTimes: QueryDuration? = JsonUtil.fromJson(result, QueryDuration::class.java)
                        if (queryTimes != null)
                            if (queryTimes.errorCode == 0) {
                                val bundle = Bundle().apply {
                                    putString("action_type", "OPEN_INCENTIVE_AD")
                                    putString("content_type", "INCENTIVE_AD")
                                }
                                JumpScreenUtils.jump(bundle)
                            }
                    }
                })
            }
        } else {
            // The third argument records whether the login came from the full-screen player or
            // from the detail page.
            val loginMsg = LoginMsg(
                2,
                1,
                if (playerView.isFullScreen()) "player_free" else "detail_free"
            )
            val loginExtension = LoginExtension(0, null, null, loginMsg.toLoginString())
            LoginUtil.showLoginPopupWithExtension(
                playerView.context,
                playerView,
                MineHeadPlaceholder(),
                loginExtension
            )
        }
    }

    override fun liveEnd() {
        super.liveEnd()
        forbidShow = false
        checkShow()
    }

    /**
     * Inflates without attaching and then adds the view with match-parent params, so the overlay
     * covers the whole player.
     */
    override fun loadView() {
        val view = LayoutInflater.from(playerView.context)
            .inflate(R.layout.layout_incentive_ad, playerView, false)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        playerView.addView(view, layoutParams)
        rootView = view.findViewById(R.id.fl_incentive_ad_root)
        imageView = view.findViewById(R.id.iv_incentive_ad)
        qrcodeSmall = view.findViewById(R.id.iv_qr_code_small)
        imageViewFullScreen = view.findViewById(R.id.iv_incentive_ad_full_screen)
        qrcodeFullScreen = view.findViewById(R.id.iv_qr_code_full_screen)
        // Only the image for the current mode is made visible here; the root's own visibility is
        // left to show() and dismiss().
        if (playerView.isFullScreen()) {
            imageViewFullScreen?.visibility = View.VISIBLE
        } else {
            imageView?.visibility = View.VISIBLE
        }
        // FOCUS_AFTER_DESCENDANTS lets the image inside the overlay take focus before the player
        // view itself.
        playerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        // Focus changes swap the image to its focused or unfocused URL and add or clear the
        // highlight background.
        imageView?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                changeImageByFocus(hasFocus)
                if (hasFocus) {
                    imageView?.setBackgroundResource(com.renrofen.user.R.drawable.poster_default_high_light_selector)
                } else {
                    imageView?.setBackgroundResource(0)
                }
            }
        }
    }

    /**
     * Only ad end types 0 and 3 lead to a check; other types do nothing here.
     */
    override fun onAdEndPlaying(type: Int) {
        super.onAdEndPlaying(type)
        when (type) {
            0, 3 ->
                checkShow()
        }
    }

    override fun onAdStartPlaying() {
        //广告开始播放时隐藏
        dismiss()
    }

    override fun onCompletion(type: Int) {
        super.onCompletion(type)
        //播放完成时隐藏
        dismiss()
    }

    /**
     * A new playback clears forbidShow, so the overlay may appear again after a back-key
     * dismissal.
     */
    override fun onPrepared() {
        forbidShow = false
        checkShow()
    }

    /**
     * Asks the CMS for the earned duration and opens the result window with it. A missing or
     * unparsable duration becomes 0. A CMS error is only logged and opens no window.
     */
    fun queryDuration() {
        CmsRequests.queryDuration(object : CmsResultCallback {
            override fun onCmsError(requestId: Long, errCode: String?, errMsg: String?) {
                TvLogHelper.error(TAG, "queryDuration error code:$errCode,desc:$errMsg")
            }

            override fun onCmsResult(result: String?, requestId: Long) {
                TvLogHelper.error(TAG, "queryDuration:$result")
                val it: QueryDuration? = JsonUtil.fromJson(result, QueryDuration::class.java)
                playerView.showIncentiveAdResultWindow(false, null, (it?.response?.duration ?: 0).toInt(), null)
            }
        })
    }


    /**
     * The overlay is hidden on release, which also cancels any pending delayed check.
     */
    override fun release() {
        super.release()

        dismiss()
    }

    /**
     * The base run() is called first, then the overlay is checked again.
     */
    override fun run() {
        super.run()
        checkShow()
    }

    fun setImageViewFocusable(focusable: Boolean) {
        imageView?.isFocusable = focusable
    }

    /**
     * Refuses to show while a player ad is playing, for player view types 3 and 4, when another
     * view is marked as showing (only 0, 13 and 24 are allowed), while a float ad is shown, or
     * during race alternation.
     */
    fun show() {
        if (playerView.isADPlaying || playerView.defaultConfig?.playerViewType == 3 ||
            playerView.defaultConfig?.playerViewType == 4 ||
            (playerView.showingView != 0 && playerView.showingView != 13
                    && playerView.showingView != 24) ||
            playerView.floatAdIsShow() || playerView.isRaceAlternate
        ) {
            TvLogHelper.error(
                TAG,
                "return playerView.isFullScreen():${playerView.isFullScreen}," +
                        "playerView.showingView:${playerView.showingView}," +
                        "playerView.floatAdIsShow():${playerView.floatAdIsShow()}," +
                        "playerView.isRaceAlternate:${playerView.isRaceAlternate}"
            )
            return
        }

        // Mirrors enterFullScreen: items with a reward duration above 0 never show the overlay in
        // full screen.
        if (rewardDur > 0 && playerView.isFullScreen()) {
            TvLogHelper.error(TAG, "return rewardDur:$rewardDur")
            return
        }

        rootView?.visibility = View.VISIBLE
        // bringToFront keeps the overlay above player children added after it.
        rootView?.bringToFront()

        changeShowImageView(playerView.isFullScreen())

        // Marking the showing view as 23 lets dismiss() and dismissChildView recognise this
        // overlay.
        playerView.setShowView(23)
        uploadContentView()
    }

    override fun showFloatAd() {
        super.showFloatAd()
        if (isShowing()) {
            dismiss()
        }
    }

    /**
     * Any play status change hides the overlay without scheduling a re-check.
     */
    override fun updatePlayStatus(playType: Int) {
        dismiss()
    }

    /**
     * Player types 3 and 4 hide the overlay, matching the types that show() refuses.
     */
    override fun updatePlayerType(playerType: Int) {
        when (playerType) {
            3, 4 -> {
                dismiss()
            }
        }
    }

    /**
     * Focus is moved off the image first, so the focused view is not hidden. The pending delayed
     * check is also cancelled. showingView is reset to 0 only while it still marks this overlay.
     */
    fun dismiss() {
        if (imageView?.hasFocus() == true) {
            imageView?.isFocusable = false
            playerView.requestFocus()
        }
        // GONE makes isShowing() false, so a later checkShow can run its gates again.
        rootView?.visibility = View.GONE
        playerView.removeCallbacks(runnable)
        if (playerView.showingView == 23) {
            playerView.setShowView(0)
        }
    }

    /**
     * Sends a contentView event only when a sensor target exists. The page type follows the
     * full-screen state, and msg is free|1 in phone mode and free|0 otherwise.
     */
    fun uploadContentView() {
        //上报
        val sensorTarget = SensorDataSdk.getSensorTarget(playerView.context)
        if (sensorTarget != null) {
            val jsonObject = ReportParams.toJsonObject(ReportParams.PANEL_FULL_KEYS)
            jsonObject.put("scene", "detail_player_free")
            jsonObject.put("buttonName", "免费看")
            if (playerView.isFullScreen()) {
                jsonObject.put("currentPageType", "播放器")
            } else {
                jsonObject.put("currentPageType", "详情页")
            }
            if (isPhoneIncentiveAd()) {
                jsonObject.put("msg", "free|1")
            } else {
                jsonObject.put("msg", "free|0")
            }
            PlayerSensorUtil.reportOriginalInfo(playerView, jsonObject)
            sensorTarget.trackEvent("contentView", jsonObject)
        }
    }

    /**
     * Sends a pageClick event with the same scene, page type and msg rules as uploadContentView,
     * using the button-click key set.
     */
    fun uploadPageClcik() {
        //上报
        val sensorTarget = SensorDataSdk.getSensorTarget(playerView.context)
        if (sensorTarget != null) {
            val jsonObject = ReportParams.toJsonObject(ReportParams.BUTTON_CLICK_PARAM_KEYS)
            jsonObject.put("scene", "detail_player_free")
            jsonObject.put("buttonName", "免费看")
            jsonObject.put("substanceSource", "cms")
            if (playerView.isFullScreen()) {
                jsonObject.put("currentPageType", "播放器")
            } else {
                jsonObject.put("currentPageType", "详情页")
            }
            PlayerSensorUtil.reportOriginalInfo(playerView, jsonObject)
            // These keys are set after reportOriginalInfo, so they replace any same-named values
            // it may have put.
            jsonObject.put("detailpageType", "1")
            jsonObject.put("ClickType", "按钮")
            if (isPhoneIncentiveAd()) {
                jsonObject.put("msg", "free|1")
            } else {
                jsonObject.put("msg", "free|0")
            }
            sensorTarget.trackEvent("pageClick", jsonObject)
        }
    }

    companion object {
        private const val TAG = "IncentiveAdControl"
    }
}
