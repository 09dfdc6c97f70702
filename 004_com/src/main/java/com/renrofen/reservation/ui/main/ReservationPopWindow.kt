/*
 * Shows a small bottom-right popup telling a logged-in user that an item they reserved is now
 * online, then closes it after a ten-second countdown. show() checks a remote config switch and
 * the login state, queries the reservations, picks the online item with the latest play_time, and
 * skips it if its contentId matches the one stored by the previous popup. Otherwise it inflates
 * the layout, loads the poster, stores the new contentId, shows the window, starts the countdown
 * and reports an exposure event. The host must forward key events to interruptBackKeyEvent. There,
 * Back dismisses the popup, and Menu jumps to the content and reports a click. dismiss cancels the
 * countdown job and the coroutine scope, removes the window and notifies the listener.
 */
package com.renrofen.reservation.ui.main

import android.graphics.drawable.Drawable
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.CountDownTimer
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.renrofen.cms.BootGuide
import com.renrofen.cms.bean.ReservationData
import com.renrofen.lib.sensor.SensorDataSdk
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.details.util.ContentClickTracker
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.sensor.events.PageExposureEvent
import com.renrofen.user.log.TagLogger
import com.renrofen.usercenter.UserCenterService

import tv.newtv.cboxtv.focus.JumpScreenUtils
import tv.newtv.plugin.mainpage.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The listener gets onDismiss from every dismiss call and onMenuKeyDown after a Menu-key jump.
 */
class ReservationPopWindow(private val context: Context, private val listener: PopupWindowListener?) {
    companion object {
        const val TAG = "ReservationPopWindow"
        /**
         * Key in the "reservation" named store that holds the contentId of the last item shown, so
         * the same item is not announced twice.
         */
        const val SP_KEY = "reservation_pop"
    }

    private val logger = TagLogger.create(TAG)

    private var popupWindow: PopupWindow? = null
    private var contentView: View? = null
    var countdownText: TextView? = null
    var countdownS: TextView? = null
    var orderText: TextView? = null
    private var imageView: ImageView? = null

    /**
     * The ticker runs on the Default dispatcher, and each UI update switches to Main.
     */
    private val popupScope = CoroutineScope(Dispatchers.Default)
    private var job: Job? = null
    private var bean: UserCenterPageBean.Bean? = null

    /**
     * Set inside the reservation query callback and read right after it in show(); true means no
     * popup is shown.
     */
    private var needGonePop = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Builds a left-to-right gradient from alpha 00 to alpha D7 of the same colour.
     */
    private fun setGradientBackground(view: View?) {
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#00D7000F"),
                Color.parseColor("#D7D7000F"))
        )

        view?.background = gradientDrawable
    }

    /**
     * When the flow finishes, dismiss runs on the main thread, so the popup closes by itself once
     * the countdown has emitted 0.
     */
    private fun startCountdown(totalSeconds: Long) {

        // The job is kept so that dismiss can stop the ticker early.
        job = popupScope.launch {
            tickerFlow(totalSeconds)
                .onEach { time ->
                    TvLogHelper.debug("ReservationPopupwindow", "time = $time")
                    withContext(Dispatchers.Main) {
                        countdownText?.visibility = View.VISIBLE
                        countdownS?.visibility = View.VISIBLE
                        orderText?.isSelected = true
                        countdownText?.text = "$time"
                    }
                }
                .onCompletion {
                    withContext(Dispatchers.Main) {
                        dismiss()
                    }
                }
                .collect()
        }
    }

    /**
     * Emits seconds, seconds-1, … 0 with a one-second delay after each value. For example, 10
     * gives eleven values and ends about eleven seconds later.
     */
    private fun tickerFlow(seconds: Long): Flow<Long> = flow {
        for (i in seconds downTo 0L) {
            emit(i)
            delay(1000L)
        }
    }

    @SuppressLint("SetTextI18n")
    fun show() {
        try {
            var isShow = BootGuide.getBaseUrl("REZ_TIP_CONFIG")
            // An empty config string means the feature is not configured, so no popup is shown.
            if (isShow.isEmpty()) return
            // optString returns "" for a missing switch, so only an explicit "0" turns the popup
            // off.
            val isShowConfig = JSONObject(isShow).optString("switch")
            logger.debug("switch = "+isShowConfig)

            if (isShowConfig == "0") return
            if (!UserCenterService.isLogin2()) {
                return
            }

            UserCenterService.queryReservation { listOnlineData  ->
                if (listOnlineData.isNullOrEmpty()) return@queryReservation
                val currentTime = System.currentTimeMillis()
                // An item counts as online when its play_time is before now; a null play_time is
                // treated as 0 and so always counts.
                val onLineList = listOnlineData.filter { (it.play_time ?: 0L) < currentTime }

                TvLogHelper.debug(TAG, "listSize = ${listOnlineData.size} ,onLineSize = ${onLineList.size} ")
                onLineList.forEachIndexed { index, bean ->
                    TvLogHelper.error(TAG, "index = $index , beanTitle = ${bean._title_name} , play_time = ${bean.play_time} ,contentId = ${bean.contentId}")
                }

                // Returns null for an empty online list. Then latestOnlineItem?.play_time is null,
                // not 0L, so the next check does not return.
                val latestOnlineItem = onLineList.maxByOrNull { it.play_time ?: 0L }

                // Example: if every online item has a null or 0 play_time, the maximum is 0, and
                // the popup is suppressed.
                if (latestOnlineItem?.play_time == 0L) {
                    needGonePop = true
                    TvLogHelper.debug(TAG, "latestOnlineItem?.play_time == 0L")
                    return@queryReservation
                }
                // 获取上次显示的弹窗的 contentId
                val lastShownContentId = StorageManager.getNamedStore("reservation").getString(SP_KEY, "")

                TvLogHelper.debug(TAG, "getReservation title = ${latestOnlineItem?._title_name} , lastShownContentId = $lastShownContentId ,currentContentId = ${latestOnlineItem?.contentId}")

                if (latestOnlineItem?._title_name.isNullOrEmpty()) {
                    needGonePop = true
                }

                // Example: stored "A" and latest "B" gives bean = B and a popup. With no online
                // item, null differs from any stored string, so bean becomes null and the title
                // check after inflation stops the popup.
                if (latestOnlineItem?.contentId != lastShownContentId) {
                    bean = latestOnlineItem
                    needGonePop = false
                } else {
                    needGonePop = true
                }
            }

            logger.debug("needGonePop = $needGonePop")
            // Uses whatever needGonePop holds at this point.
            if (needGonePop) return

            contentView = LayoutInflater.from(context).inflate(R.layout.popup_window, null)

            countdownText = contentView?.findViewById(R.id.countdown_text)
            countdownS = contentView?.findViewById(R.id.countdown_s)
            orderText = contentView?.findViewById(R.id.order_text)
            imageView = contentView?.findViewById(R.id.image_pop)
            orderText?.text = "您预约的《${bean?._title_name}》已经上线啦"

            // Stops before showing when the chosen bean has no title, for example when no online
            // item was found.
            if (bean?._title_name.isNullOrEmpty()) {
                TvLogHelper.debug(TAG, "bean?._title_name is null...")
                return
            }

            if (bean?._imageurl?.isNotEmpty() ?: false) {
                val holderUrl = R.drawable.block_poster_folder
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView, context, bean?._imageurl)
                    .setHasCorner(true)
                    .setPlaceHolder(holderUrl)
                    .setErrorHolder(holderUrl)
                )
            }

            // The contentId is saved before the window is shown, so a later show() will not repeat
            // this item even if display fails afterwards.
            StorageManager.getNamedStore("reservation").apply {
                this.put(SP_KEY, bean?.contentId)
            }

            val popWidth = context.resources.getDimensionPixelOffset(R.dimen.width_590px)
            val popHeight = context.resources.getDimensionPixelOffset(R.dimen.width_178px)
            val popRight = context.resources.getDimensionPixelOffset(R.dimen.width_40px)
            val popBottom = context.resources.getDimensionPixelOffset(R.dimen.height_40px)

            // An existing window is reused with its first contentView.
            if (popupWindow == null) {
                popupWindow =
                    PopupWindow(contentView, popWidth, popHeight).apply {
                        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        // With focus off, key events stay with the activity, which is why the host
                        // forwards them to interruptBackKeyEvent.
                        isOutsideTouchable = true
                        isFocusable = false
                    }
            }

            // Anchored to the activity's decor view, offset popRight from the right edge and
            // popBottom from the bottom edge.
            popupWindow?.showAtLocation((context as? Activity)?.window?.decorView, Gravity.BOTTOM or Gravity.END,
                popRight, popBottom)

            startCountdown(10)

            TvLogHelper.debug(TAG, "弹窗显示完成。。。")

            uploadPageExposure()
        } catch (e: Exception) {
            TvLogHelper.error(TAG, "e = ${e.message}")
        }
    }

    /**
     * The order is: stop the ticker, cancel the scope, remove the window, then notify the
     * listener.
     */
    fun dismiss() {
        job?.cancel()
        job = null
        popupScope.cancel()
        popupWindow?.dismiss()
        popupWindow = null
        listener?.onDismiss()
    }

    /**
     * Returns true only when the popup is showing and a Back or Menu ACTION_DOWN arrives; every
     * other event is left to the caller.
     */
    fun interruptBackKeyEvent(event: KeyEvent?): Boolean {
        if (popupWindow?.isShowing == true) {
            when(event?.action) {
                KeyEvent.ACTION_DOWN -> {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_BACK -> {
                            //返回键
                            dismiss()
                            return true
                        }

                        KeyEvent.KEYCODE_MENU -> {
                            // Copies the chosen bean's fields into a ReservationData, which is
                            // used both for the jump and for click tracking.
                            val item = ReservationData().apply {
                                contentId = bean?.contentId
                                title = bean?._title_name
                                actionType = bean?._actiontype
                                contentType = bean?._contenttype
                            }

                            uploadPageClick(item)
                            JumpScreenUtils.jump(item)
                            // Menu does not call dismiss here; the popup closes when the countdown
                            // ends or through the listener.
                            listener?.onMenuKeyDown()
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    private fun uploadPageClick(item: ReservationData) {
        // The topic and recommend fields are sent as empty strings; currentPageType comes from the
        // sensor target's firstLevelPanelName, defaulting to "".
        val json = JSONObject()
        json.put("topicID", "")
        json.put("topicName", "")
        json.put("topicPosition", "")
        json.put("masterplateid", "")
        json.put("recommendPosition", "")
        json.put("currentPageType", SensorDataSdk.getSensorTarget(context)?.findValue("firstLevelPanelName", ""))
        try {
            // A failure while creating the tracker or sending the event is logged and not
            // rethrown.
            val tracker = ContentClickTracker::class.java.newInstance()
            tracker.apply {
                scene = "messagePopup_content_online"
                originalSubstanceId = item.contentId
                originalSubstanceName = item.title
                contentType = item.contentType
                actionType = item.actionType
                recommendTitle = ""
                topicPosition = ""
                recommendPosition = ""
                firstLevelProgramType = ""
                secondLevelProgramType = ""
            }
            TvLogHelper.debug(ContentClickTracker::class.java.simpleName, "track: $tracker")
            tracker.trackEvent(context, json)
        } catch (e: Exception) {
            TvLogHelper.exception("TClass.java", "track: ", e)
        }
    }

    private fun uploadPageExposure() {
        // Uses the same scene string as the click event, and the bean's title and contentId as
        // page name and id.
        PageExposureEvent(SensorDataSdk.getSensorTarget(context))
            .apply {
            scene = "messagePopup_content_online"
            pageName = bean?._title_name
            pageId = bean?.contentId
        }.track(context)
    }

    fun isShowing(): Boolean {
        // Returns false when no window has been created or it has been dismissed.
        return popupWindow?.isShowing ?: false
    }

}
