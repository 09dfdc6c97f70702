/*
 * Shows a full-screen popup over the player after an incentive ad, stating the free viewing time
 * unlocked and offering a back button and a right button. loadView inflates the layout, wires
 * listeners and builds the PopupWindow. show fills the texts, stores hasMore and displays the
 * popup. While it is showing, remote-control keys go through dispatchKeyEvent. Back resumes
 * playback through the callback, and the right button either asks the callback to unlock more or
 * opens the VIP page, with sensor events sent on exposure and on most clicks.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.bean.AdBeanV2
import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.IncentiveAdConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log2.ReportParams
import com.renrofen.plugin.player.player.util.PlayerSensorUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ScreenUtils2

class IncentiveAdResultControl(playerView: NewTVLauncherPlayerView) :
    PlayerBaseControl(playerView) {
    companion object {
        private const val TAG = "IncentiveAdResultControl"
    }

    var tv1: TextView? = null
    var tv2: TextView? = null
    var tvLeft: TextView? = null
    var tvRight: TextView? = null
    var ivLogo: ImageView? = null
    var rootView: View? = null
    var tvHint: TextView? = null
    /**
     * Parsed once in init from the boot config and stays null when that value is empty, in which
     * case loadImg loads no logo.
     */
    var incentiveAdConfig: IncentiveAdConfig? = null

    init {
        val config = BootGuide.getBaseUrl("INCENTIVE_AD_CONFIG")
        if(!TextUtils.isEmpty(config)){
            incentiveAdConfig = JsonUtil.fromJson(config, IncentiveAdConfig::class.java)
            TvLogHelper.error(TAG,"incentiveAdConfig:$incentiveAdConfig")
        }
    }

    var popupWindow: PopupWindow? = null
    var callback: IncentiveAdCallBack? = null
    /**
     * Written by every show call and read by rightClick to choose between unlocking more and
     * opening the membership page.
     */
    var hasMore = false
    private fun setTv1Data(motivateRule: AdBeanV2.MotivateRule?) {
        tv1?.text = "恭喜您已成功解锁" + parseTip(motivateRule?.duration ?: 0) + "“免费”看时长"
    }

    private fun setTv2Data(remainDur: Int) {
        tv2?.text = parseTip(remainDur)
    }

    override fun loadView() {
        rootView = LayoutInflater.from(playerView.context)
            .inflate(R.layout.layout_incentive_ad_result, null)
        tv1 = rootView?.findViewById(R.id.tv1_incentive_ad_result)
        tv2 = rootView?.findViewById(R.id.tv2_incentive_ad_result)
        tvLeft = rootView?.findViewById(R.id.tv_incentive_ad_left)
        tvRight = rootView?.findViewById(R.id.tv_incentive_ad_right)
        ivLogo = rootView?.findViewById(R.id.incentive_ad_result_logo)
        tvHint = rootView?.findViewById(R.id.tv_incentive_ad_hint)
        tvLeft?.setOnClickListener {
            TvLogHelper.error(TAG, "left onclick")
            dismiss()
            callback?.returnToWatch()
        }
        tvRight?.setOnClickListener {
            TvLogHelper.error(TAG, "right onclick")
            rightClick()
        }
        // A focused button gets dark text and an unfocused one light grey text, so focus stays
        // visible when navigating with a remote.
        tvLeft?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                tvLeft?.setTextColor(playerView.resources.getColor(com.renrofen.user.R.color.color_1A1A1A)) // 文字黑色
            } else {
                tvLeft?.setTextColor(playerView.resources.getColor(com.renrofen.cms.R.color.color_60_E5E5E5)) // 文字白色
            }
        }
        tvRight?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                tvRight?.setTextColor(playerView.resources.getColor(com.renrofen.user.R.color.color_1A1A1A)) // 文字黑色
            } else {
                tvRight?.setTextColor(playerView.resources.getColor(com.renrofen.cms.R.color.color_60_E5E5E5)) // 文字白色
            }
        }
        loadImg()
        // Sized to the full screen with a transparent background, so only the inflated layout is
        // visible.
        popupWindow = PopupWindow(rootView)
        popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow?.isOutsideTouchable = true

        popupWindow?.width = ScreenUtils2.getScreenWidth()
        popupWindow?.height = ScreenUtils2.getScreenHeight()


    }

    /**
     * hasMore picks the right button's label and the headline. When true, the headline shows
     * motivateRule's duration through parseTip, using 0 when the rule is null. Otherwise the
     * headline states the daily limit is reached. tv2 always shows remainDur, and an exposure
     * event is sent after showing.
     */
    fun show(hasMore: Boolean, motivateRule: AdBeanV2.MotivateRule?, remainDur: Int) {
        loadViewStub()
        this.hasMore = hasMore
        if (hasMore) {
            tvRight?.text = "解锁更多"
            setTv1Data(motivateRule)
        } else {
            tvRight?.text = "开通会员"
            tv1?.text = "您今日解锁“免费看”时长次数已达上限"
        }
        setTv2Data(remainDur)
        popupWindow?.showAtLocation(playerView, 0, 0, 0)
        //页面上报
        uploadPageExposure()
    }

    fun isShow(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    fun dismiss() {
        popupWindow?.dismiss()

    }
    /**
     * While the popup shows, left, right, enter and center are consumed on both down and up but
     * act only on up, so they never reach the player underneath. Other keys, and all keys when
     * hidden, go to the base class.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if(popupWindow?.isShowing == true) {
            when (event?.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (tvRight?.hasFocus() == true) {
                            tvLeft?.requestFocus()
                        }
                    }
                    return true
                }
                // With the right button visible, right moves focus from left to right, and a
                // second press on the right button calls callback.rightClick and closes the popup.
                // If the button is hidden, it acts at once. This path bypasses rightClick, so no
                // click is reported and hasMore is ignored.
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (tvRight?.visibility == View.VISIBLE) {
                            if (tvRight?.hasFocus() == true) {
                                callback?.rightClick()
                                dismiss()
                            } else {
                                if (tvLeft?.hasFocus() == true) {
                                    tvRight?.requestFocus()
                                }
                            }
                        } else {
                            callback?.rightClick()
                            dismiss()
                        }
                    }
                    return true
                }
                // On the left button, enter resumes playback and reports a back click. On the
                // right button, it goes through rightClick.
                KeyEvent.KEYCODE_ENTER,KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (event.action == KeyEvent.ACTION_UP) {
                        if (tvLeft?.hasFocus() == true) {
                            dismiss()
                            callback?.returnToWatch()
                            uploadPageClcik("incentiveAdPopup_buttonArea_back", "返回观看")
                        } else if (tvRight?.hasFocus() == true) {
                            rightClick()
                        }
                    }
                    return true
                }

            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The popup closes first. Then the hasMore value from the last show decides between
     * callback.unlockMore and the membership page, and each choice is reported with its own scene.
     */
    fun rightClick() {
        dismiss()
        if (hasMore) {
            callback?.unlockMore()
            uploadPageClcik("incentiveAdPopup_buttonArea_more", "解锁更多")
        } else {
            playerView.jumpOpenNewtvVip()
            uploadPageClcik("incentiveAdPopup_buttonArea_pay", "开通会员")
        }
    }
    fun loadImg(){
        val url = incentiveAdConfig?.dialogFreeImg
        if(!TextUtils.isEmpty(url)){
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(ivLogo,playerView.context,url))
        }
    }
    interface IncentiveAdCallBack {
        fun unlockMore()
        fun returnToWatch()
        fun rightClick()
    }

    /**
     * Splits duration into duration / 60 and its remainder, appending each part with its unit only
     * when positive. For example, 125 gives "2分钟5秒" and 60 gives "1分钟". Zero returns "0分钟", and a
     * negative value appends nothing and returns an empty string.
     */
    fun parseTip(duration: Int): String {
        if (duration == 0) return "0分钟"
        val sb = StringBuilder()
        val hour = duration / 60
        val min = duration - hour * 60
        if (hour > 0) {
            sb.append(hour)
            sb.append("分钟")
        }
        if (min > 0) {
            sb.append(min)
            sb.append("秒")
        }
        return sb.toString()
    }

    override fun release() {
        super.release()
        dismiss()
    }

    /**
     * Sends pageClick only when a sensor target exists. The JSON starts from the shared
     * button-click keys, gets scene and button name, passes through
     * PlayerSensorUtil.reportOriginalInfo, and then gets the page and click type fields.
     */
    fun uploadPageClcik(scene: String, buttonName: String) {
        val sensorTarget = SensorDataSdk.getSensorTarget(playerView.context)
        if (sensorTarget != null) {
            val json =
                ReportParams.toJsonObject(ReportParams.BUTTON_CLICK_PARAM_KEYS)
            json.put("scene", scene)
            json.put("buttonName", buttonName)
            json.put("currentPageType", "播放器")
            PlayerSensorUtil.reportOriginalInfo(playerView, json)
            json.put("detailpageType", "1")
            json.put("ClickType", "按钮")
            sensorTarget.trackEvent("pageClick", json)
        }
    }

    /**
     * 激励广告弹窗曝光
     */
    fun uploadPageExposure() {
        val sensorTarget = SensorDataSdk.getSensorTarget(playerView.context)
        // Nothing is reported when no sensor target is available.
        if (sensorTarget != null) {
            val json =
                ReportParams.toJsonObject(ReportParams.PAGE_KEYS)
            json.put("scene", "incentiveAdPopup")
            json.put("pagename", "激励广告弹窗")
            json.put("currentPageType", "播放器")
            sensorTarget.trackEvent("pageExposure", json)
        }

    }
}
