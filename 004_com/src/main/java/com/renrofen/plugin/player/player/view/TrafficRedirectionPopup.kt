/*
 * Shows a focusable popup over the player with a program's title, subtitle, poster and an optional
 * category tag, and offers to play it now or add it to the user's watch-later list. Construction
 * inflates the layout, fills the views, tracks an exposure event and starts a 10-second countdown
 * that dismisses the popup when it ends. Both buttons report a click event. Play now jumps to the
 * program at once, while add-chase first requires login and then calls the user center service.
 * The overridden dismiss is the single exit point: it stops the timer, reports onAction(false)
 * unless an action flag was set, and resets the player view's show value.
 */
package com.renrofen.plugin.player.player.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.content.Context
import com.renrofen.cboxtv.R
import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.Content
import com.renrofen.cms.bean.Program
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.plugin.player.player.util.PlayerSensorUtil
import com.renrofen.plugin.usercenter.view.LoginExtension
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.plugin.usercenter.view.MineHeadPlaceholder
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.log2.ReportParams
import com.renrofen.uc.bean.ResultBean
import com.renrofen.uc.service.common.UCCallback
import com.renrofen.usercenter.UserCenterService
import com.renrofen.utils.ToastUtil
import com.renrofen.sensor.login.LoginMsg
import com.renrofen.sensor.events.PageExposureEvent
import org.json.JSONObject
import tv.newtv.cboxtv.focus.JumpScreenUtils

/**
 * 用途：流量重定向弹窗
 */
class TrafficRedirectionPopup(
    private val context: Context,
    private val program: Program,
    private val pageId:String,
    private val newTVLauncherPlayerView:NewTVLauncherPlayerView,
    private val onAction: (Boolean) -> Unit // true for add/play, false for dismiss/abandon
) : PopupWindow(context) {

    /**
     * Created by startCountdown, which cancels any earlier timer first; dismiss cancels it so a
     * pending onFinish cannot fire after the popup closes.
     */
    private var countdownTimer: CountDownTimer? = null
    /**
     * Set to true only by the play-now path and the add-chase success callback, each before
     * calling dismiss, so dismiss reports onAction(false) only when neither happened.
     */
    private var isActionTaken = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_traffic_redirection, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true // 关键点：获取焦点，拦截物理按键
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        initView(view, program)

        // Passes 25 to the player view while the popup exists; dismiss passes 0 back.
        newTVLauncherPlayerView.setShowView(25)
    }

    private fun initView(view: View, program: Program?) {

        // Exposure is tracked once at construction and skipped when no sensor target is available;
        // info joins id, title and type with "|", and a null program gives "null|null|null"
        // through the string templates.
        SensorDataSdk.getSensorTarget(context)?.let {
            val event = PageExposureEvent(it)
            event.scene = "player_followPopup"
            event.pageId=this.pageId
            event.info = "${program?.contentId}|${program?.title}|${program?.contentType}"
            event.track(context)
        }

        val ivPoster = view.findViewById<ImageView>(R.id.iv_poster)
        val tvTitle = view.findViewById<TextView>(com.renrofen.user.R.id.tv_title)
        val tvSubtitle = view.findViewById<TextView>(R.id.tv_subtitle)
        val tvCategory = view.findViewById<TextView>(R.id.tv_category)
        val btnPlayNow = view.findViewById<Button>(R.id.btn_play_now)
        val btnAddChase = view.findViewById<Button>(R.id.btn_add_chase)
        val tvCountdown = view.findViewById<TextView>(R.id.tv_countdown)

        tvTitle.isSelected = true
        program?.let {
            tvTitle.text = it.title
            tvSubtitle.text = it.subTitle
            // The category tag comes from BootGuide keyed by the program's videoType, e.g.
            // videoType "X" looks up "FEED_BLOCK_TAG_X"; an empty result hides the tag.
            val tagId = "FEED_BLOCK_TAG_" + it.videoType
            val jsonCmsTag = BootGuide.getBaseUrl(tagId)
            if (!TextUtils.isEmpty(jsonCmsTag)) {
                val jsonObject = JSONObject(jsonCmsTag)
                val text = jsonObject.optString("txt")
                // A missing or malformed color makes Color.parseColor throw, and the catch below
                // then hides the tag even though its text was already set.
                val color = jsonObject.optString("txtColor")
                val background = jsonObject.optString("bgColor")
                if (tvCategory != null) {
                    tvCategory.visibility = View.VISIBLE
                }
                tvCategory?.text = text
                try {
                    tvCategory?.setTextColor(Color.parseColor(color))
                    tvCategory?.setBackgroundColor(Color.parseColor(background))
                } catch (e: Exception) {
                    e.printStackTrace()
                    tvCategory?.visibility = View.GONE
                }
            } else {
                tvCategory?.visibility = View.GONE
            }
            ImageLoader.loadImage(IImageLoader.Builder<Drawable>(ivPoster, context, it.img))
        }
        // 立即播放
        btnPlayNow.setOnClickListener {
            if(program!=null){
                handlePlayNow(program)
            }
        }
        // Initial focus goes to play now, so with the popup focusable the confirm key triggers
        // immediate play by default.
        btnPlayNow.requestFocus()
        // 加入在追
        btnAddChase.setOnClickListener {
            if(program!=null){
                handleAddChase(program)
            }
        }

        startCountdown(tvCountdown)
    }

    private fun handleAddChase(program: Program) {
        //播放器内容弹窗点击/player_followPopup_follow
        this.sensorPageClick("加入在追","player_followPopup_follow",program)
        val uc = UserCenterService
        // When not logged in, the login popup opens over the player view and this popup stays open
        // with its countdown still running; no onAction call is made.
        if (!uc.isLogin2()) {
            //弹出登入页面
            val extension = LoginMsg(
                2,
                1,
                "player_followPopup"
            ).toLoginString()
            LoginUtil.showLoginPopupWithExtension(
                context,
                newTVLauncherPlayerView,
                MineHeadPlaceholder(),
                LoginExtension(0, null, null, extension)
            )
        } else {
            // Without a content id nothing is added and no feedback is shown.
            program.contentId ?: return
            val item = Content().apply {
                contentType = program.contentType
                contentID = program.contentId
                // For content types containing "PS" the substancename is stored as the title
                // instead of title.
                title = if (program.contentType?.contains("PS") == true) program.substancename else program.title
                vImage = program.img
            }

            uc.addWatchLater(item, 0, object : UCCallback {
                // On failure only a toast appears; the popup and timer stay active so the user can
                // retry or let it time out.
                override fun onFailed(resultBean: ResultBean) {
                    ToastUtil.showToastText(context, "加入失败")
                }

                override fun onSuccess(result: String?) {
                    ToastUtil.showToastText(context, "已加入在追")
                    isActionTaken = true
                    onAction(true)
                    dismiss()
                }
            })
        }
    }

    private fun handlePlayNow(program: Program) {

        this.sensorPageClick("立即播放","player_followPopup_watch",program)
        // isActionTaken is set before dismiss so dismiss does not follow onAction(true) with
        // onAction(false).
        isActionTaken = true
        onAction(true)
        JumpScreenUtils.jump(program)
        dismiss()
    }

    private fun startCountdown(tvCountdown: TextView) {
        countdownTimer?.cancel()
        countdownTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 9,400 ms remaining shows "9s".
                val seconds = millisUntilFinished / 1000
                tvCountdown.text = "${seconds}s"
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
    }

    override fun dismiss() {
        // Cancelling first keeps a later onFinish from calling dismiss again after this call.
        countdownTimer?.cancel()
        if (!isActionTaken) {
            // Dismissed by timeout or Back button, not via the action buttons
            onAction(false)
        }
        // Resets the value set at construction on every dismiss path: timeout, Back, or either
        // button.
        newTVLauncherPlayerView.setShowView(0)
        super.dismiss()
    }

    private fun sensorPageClick(buttonName:String,scene:String,program:Program?=null){
        val sensorTarget = SensorDataSdk.getSensorTarget(context)
        sensorTarget?.let {
            val jsonObject =
                ReportParams.toJsonObject(ReportParams.BUTTON_CLICK_PARAM_KEYS)
            PlayerSensorUtil.reportOriginalInfo(newTVLauncherPlayerView, jsonObject)

            jsonObject.put("buttonName", buttonName) //按钮名称
            jsonObject.put("scene",scene) //场景
            jsonObject.put("ClickType","按钮") //点击类型
            jsonObject.put("currentPageType","播放器")
            jsonObject.put("msg","${program?.contentId}|${program?.title}|${program?.contentType}")

            // Public values are set on the sensor target before trackEvent so they accompany this
            // click; pageId fills both topicID and masterplateid.
            it.setPubValue(SensorDataSdk.PubData("playSource","播放器内容引流"))
            it.setPubValue(SensorDataSdk.PubData("resultIdStorey2",program?.resultIdStorey))
            it.setPubValue(SensorDataSdk.PubData("topicID",this.pageId))
            it.setPubValue(SensorDataSdk.PubData("recommendPosition","1"))
            it.setPubValue(SensorDataSdk.PubData("masterplateid",this.pageId))
            it.setPubValue(SensorDataSdk.PubData("topicPosition","0"))

            jsonObject.put("substanceSource", "CMS")
            jsonObject.put("substanceid",program?.contentId)
            jsonObject.put("substancename",program?.title)
            jsonObject.put("actiontype", program?.l_actionType ?: "")
            jsonObject.put("contentType", program?.l_contentType ?: "")

           // Like the exposure event, the click is dropped when no sensor target exists.
           it.trackEvent("pageClick",jsonObject)
        }
    }
}
