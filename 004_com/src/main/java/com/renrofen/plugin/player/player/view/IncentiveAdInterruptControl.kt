/*
 * Drives a full-screen popup shown during an incentive ad that asks the user to keep watching or
 * exit. Its config is parsed once at construction. loadView inflates the layout, wires both
 * buttons and builds the PopupWindow. show() draws the popup over the player and reports a page
 * exposure. While the popup is showing, dispatchKeyEvent takes the D-pad: left and right move
 * focus between the two buttons, and enter acts on the focused one. The left button only dismisses
 * the popup. The right button dismisses it and calls callback.exit(). Key presses also report a
 * click event; touch clicks do not.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.IncentiveAdConfig
import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.log.TvLogHelper
import com.renrofen.log2.ReportParams
import com.renrofen.plugin.player.player.util.PlayerSensorUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.ScreenUtils2
import org.json.JSONObject

class IncentiveAdInterruptControl(playerView: NewTVLauncherPlayerView)
    : PlayerBaseControl(playerView) {
    companion object {
        private const val TAG = "IncentiveAdInterruptControl";
    }

    var tv1: TextView? = null
    var tvLeft: TextView? = null
    var tvRight: TextView? = null

    var rootView: View? = null
    var popupWindow: PopupWindow? = null
    var callback: IncentiveAdCallBack? = null
    var incentiveAdConfig: IncentiveAdConfig? = null;

    var ivLogo: ImageView? = null

    /**
     * The value under "INCENTIVE_AD_CONFIG" is parsed as JSON into IncentiveAdConfig. If it is
     * empty, the config stays null and loadImg loads nothing.
     */
    init {
        val url =
                BootGuide.getBaseUrl("INCENTIVE_AD_CONFIG")
        if (!TextUtils.isEmpty(url)) {
            incentiveAdConfig = JsonUtil.fromJson(url, IncentiveAdConfig::class.java)
            TvLogHelper.error(TAG, "incentiveAdConfig:$incentiveAdConfig")
        }
    }


    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * While the popup shows, these keys are consumed on both down and up so the player underneath
     * never gets them. Focus moves and actions happen only on ACTION_UP. Other keys, or any key
     * while the popup is hidden, go to the base class.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (popupWindow?.isShowing == true) {
            when (event?.keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (tvRight?.hasFocus() == true) {
                            tvLeft?.requestFocus();
                        }
                    }
                    // Left is consumed even when the left button already has focus, so focus
                    // cannot leave the popup.
                    return true;
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (tvLeft?.hasFocus() == true) {
                            tvRight?.requestFocus();
                        }
                    }
                    return true;
                }
                // If neither button has focus, enter is still consumed and does nothing.
                KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                    if (event?.action == KeyEvent.ACTION_UP) {
                        if (tvLeft?.hasFocus() == true) {
                            dismiss()
                            uploadPageClcik("incentiveAdPopup_buttonArea_back", "继续观看")
                        } else if (tvRight?.hasFocus() == true) {
                            dismiss()
                            callback?.exit()
                            uploadPageClcik("incentiveAdPopup_buttonArea_close", "退出");
                        }
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun isShow(): Boolean {
        return popupWindow?.isShowing ?: false
    }


    /**
     * Loads the configured image into ivLogo; it needs ivLogo, so it runs at the end of view
     * lookup in loadView.
     */
    fun loadImg() {
        val freeImg = incentiveAdConfig?.dialogFreeImg
        if (!TextUtils.isEmpty(freeImg)) {
            IImageLoader.Builder<Drawable>(ivLogo, playerView.context, freeImg)
                    .let {
                        ImageLoader.loadImage(it)
                    };
        }
    }

    override fun loadView() {
        rootView = LayoutInflater.from(playerView.context)
                .inflate(R.layout.layout_incentive_ad_interrupt, null)
        tv1 = rootView?.findViewById(R.id.tv1_incentive_ad_result)
        tvLeft = rootView?.findViewById(R.id.tv_incentive_ad_left)
        tvRight = rootView?.findViewById(R.id.tv_incentive_ad_right)
        ivLogo = rootView?.findViewById(R.id.incentive_ad_result_logo)

        tvLeft?.setOnClickListener {
            TvLogHelper.error(TAG, "left onclick")
            dismiss()
        }
        tvRight?.setOnClickListener {
            TvLogHelper.error(TAG, "right onclick")
            dismiss()
            callback?.exit()
        }

        // Both buttons switch between a dark text colour when focused and a translucent light one
        // otherwise, marking the current choice on TV.
        tvLeft?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                tvLeft?.setTextColor(playerView.resources.getColor(com.renrofen.user.R.color.color_1A1A1A))
            } else {
                tvLeft?.setTextColor(playerView.resources
                        .getColor(com.renrofen.cms.R.color.color_60_E5E5E5))
            }

        }
        tvRight?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                tvRight?.setTextColor(playerView.resources.getColor(com.renrofen.user.R.color.color_1A1A1A))
            } else {
                tvRight?.setTextColor(playerView.resources
                        .getColor(com.renrofen.cms.R.color.color_60_E5E5E5))
            }
        }
        loadImg()

        // Screen-sized and with a transparent background, the popup covers the whole player area.
        popupWindow = PopupWindow(rootView).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            width = ScreenUtils2.getScreenWidth()
            height = ScreenUtils2.getScreenHeight()
        }


    }

    /**
     * Dismisses the popup after the base release, so it is not left showing over a released
     * player.
     */
    override fun release() {
        super.release()
        dismiss()
    }

    fun show() {
        loadViewStub()
        // If the popup was never built, popupWindow is null and neither the popup nor anything
        // else is shown, but exposure is still reported.
        popupWindow?.showAtLocation(playerView, Gravity.NO_GRAVITY, 0, 0)
        uploadPageExposure()
    }

    /**
     * Reported only when a sensor target exists. Parameters start from the PAGE_KEYS set plus
     * fixed scene and page fields.
     */
    fun uploadPageExposure() {
        val target: ISensorTarget? = SensorDataSdk.getSensorTarget(playerView.context)
        if (target != null) {
            val params: JSONObject = ReportParams.toJsonObject(
                    ReportParams.PAGE_KEYS
            )
            params.put("scene", "incentiveAdPopup")
            params.put("pagename", "激励广告弹窗")
            params.put("currentPageType", "播放器")
            target.trackEvent(
                    "pageExposure",
                    params
            )
        }
    }

    fun uploadPageClcik(scene: String, buttonName: String) {
        val target: ISensorTarget? = SensorDataSdk.getSensorTarget(playerView.context)
        if (target != null) {
            val params: JSONObject = ReportParams.toJsonObject(
                    ReportParams.BUTTON_CLICK_PARAM_KEYS
            )
            params.put("scene", scene)
            params.put("buttonName", buttonName)
            params.put("currentPageType", "播放器")
            // JSONObject.put replaces existing keys. Fields added by reportOriginalInfo can
            // overwrite scene, buttonName or currentPageType, and are themselves overwritten by
            // detailpageType and ClickType.
            PlayerSensorUtil.reportOriginalInfo(playerView, params)
            params.put("detailpageType", "1")
            params.put("ClickType", "按钮")
            target.trackEvent(
                    "pageClick",
                    params
            )
        }

    }


    /**
     * exit() is called only for the right button, by touch click or by enter, after the popup is
     * dismissed.
     */
    interface IncentiveAdCallBack {
        fun exit()
    }
}
