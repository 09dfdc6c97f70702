/*
 * Shows a timed "tips" advertisement in a popup pinned to the bottom-end corner of the host
 * activity. The constructor reads the page type and ids from the host activity and schedules a
 * delayed ad request. On the main activity, each navigation change re-runs the request for the new
 * panel id. A returned ad first loads its image, then waits for window slot 20 from the window
 * manager before showing the popup, reporting exposure and starting a countdown coroutine that
 * dismisses at the end. dismiss() clears the popup, the countdown, the slot and the player
 * observer.
 */
package tv.newtv.cboxtv.views

import android.app.Activity
import android.content.Context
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
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2 as TimeUtils
import com.renrofen.bean.AdBeanV2
import com.renrofen.libs.callback.LoadCallback
import com.renrofen.libs.callback.NavigationChange
import com.renrofen.log.TvLogHelper
import com.renrofen.manager.MyWindowManager
import com.renrofen.player.PlayerObservable
import com.renrofen.plugin.details.AbstractDetailPageActivity
import com.renrofen.plugin.special.SpecialActivity
import com.renrofen.plugin.usercenter.UserCenterActivity
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.player2.NoOpPlayerControl
import com.renrofen.pub.ad.AdDispatcher
import com.renrofen.pub.ad.AdResultListener
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.utils.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import tv.newtv.cboxtv.MainActivity
import com.renrofen.invoker.Navigation
import tv.newtv.cboxtv.focus.AdClickDispatcher
import tv.newtv.plugin.mainpage.R
import java.util.Observable
import java.util.Observer

class TipsAdPopupWindow(context: Context) : Observer {
    companion object {
        private const val TAG = "TipsAdPopupWindow"
    }

    /**
     * Used for inflation and resources, and its concrete activity type decides the page type. It
     * is also cast to Activity to find the decor view that anchors the popup.
     */
    val context: Context
    var adItem: AdBeanV2.AdspacesItem? = null
    var adCallback: AdDispatcher.AdUploadCallback? = null
    var panelId: String? = null
    var pageType: String? = null
    var channelId: String? = null
    var contentId: String? = null
    var popupWindow: PopupWindow? = null
    var contentView: View? = null
    var imageView: ImageView? = null
    var countdownText: TextView? = null
    var secondsText: TextView? = null
    var navigationListener: NavigationChange? = null
    /**
     * The countdown runs on the Default dispatcher, so tick callbacks such as onTmPoint run off
     * the main thread; only the final dismiss switches to Main.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    private var countdownJob: Job? = null
    /**
     * Holds the time of the last showPopup call, which onKeyEvent uses to ignore early Back
     * presses.
     */
    private var lastShowTime = 0L

    init {
        this.context = context
        // Each host type sets a different pageType. Only MainActivity listens for navigation; the
        // other hosts request once with a null panel, which isPanelIdChanged never treats as
        // stale.
        if (context is MainActivity) {
            pageType = "panel"
            navigationListener = object : NavigationChange {
                override fun onTitleChange(name: String?) {
                }

                override fun onScrollStateChange(state: Int) {
                }

                override fun onChange(s: String?) {
                    TvLogHelper.error(TAG, "s:" + s)
                    if (TextUtils.isEmpty(s)) {
                        TvLogHelper.error(TAG, "导航数据为空")
                        return
                    }
                    TvLogHelper.error(TAG, "panelId:" + panelId + ",s:" + s + "," + TextUtils.equals(panelId, s))
                    // Repeated notifications for the current panel are ignored. A new panel
                    // records the player's channel and content ids before requesting, so the
                    // request describes the new page.
                    if (!TextUtils.equals(panelId, s)) {
                        channelId = NoOpPlayerControl.getInstance().getChannelId()
                        contentId = NoOpPlayerControl.getInstance().getContentId()
                        panelId = s
                        loadAdDelayed(s)
                    }
                }

            }
            Navigation.get().attach(navigationListener!!)
        } else if (context is AbstractDetailPageActivity) {
            pageType = context.cmdInfo
            channelId = context.videoId
            loadAdDelayed()
        } else if (context is SpecialActivity) {
            channelId = context.pageUuid
            pageType = "topic"
            loadAdDelayed()
        } else if (context is UserCenterActivity) {
            pageType = "wode"
            loadAdDelayed()
        }

    }

    /**
     * Waits one second on the main thread before loadAd, passing the panel that was current when
     * it was scheduled.
     */
    fun loadAdDelayed(panel: String? = null) {
        MainThreadPoster.getInstance().postDelayed({
            loadAd(panel)
        }, 1000L)

    }

    fun loadAd(panel: String? = null) {
        // Drops requests whose panel was replaced during the delay. For example, if "A" is
        // scheduled and the user moves to "B" within the second, panelId becomes "B" and this
        // returns.
        if (isPanelIdChanged(panel)  ) {
            return
        }
        // Closes any previous ad before requesting a new one, so at most one tip is on screen.
        dismiss()
        val loader = AdDispatcher.createRequest()
            .setAdType("tips")
            .setPageType(pageType)
            .setChannelId(channelId)
            .setContentId(contentId)
            .build()
        loader.load(object : AdResultListener {
            override fun onAdResult(result: String?) {
                // Checked again because the network result can arrive after another navigation.
                if (isPanelIdChanged(panel)) {
                    return
                }
                adItem = AdDispatcher.getInstance().getValue(result, 18) as AdBeanV2.AdspacesItem?
                adCallback = AdDispatcher.getInstance().createUploader(adItem)
                TvLogHelper.error(TAG, "adspacesItem:" + adItem)
                if (adItem == null) {
                    return
                }
                showAdImage(panel)
            }

            override fun onAdError(errCode: String?, errInfo: String?) {
            }

        })
    }

    /**
     * This first load only fetches the drawable to learn its size; the image is shown by the
     * second load after the popup exists.
     */
    private fun showAdImage(panelId: String? = null){
        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(null, context, adItem?.filePath
            ).setCallback(object : LoadCallback<Drawable> {
            override fun onSuccess(p0: Drawable?) {
                // Skips the ad when the player control's canPlay reports true for this context, or
                // while a login popup is showing.
                if (NoOpPlayerControl.getInstance().canPlay(context)) {
                    TvLogHelper.error(TAG, "isFullScreen return")
                    return
                }
                if (LoginUtil.isPopupShowing()) {
                    TvLogHelper.error(TAG, "LoginUtil.isLoginWindow")
                    return
                }
                MyWindowManager.getInstance().registerShow(context, 20, object : MyWindowManager.ShowCallback {
                    override fun onShow() {
                        // The slot may be granted later, so a stale panel returns the slot instead
                        // of showing.
                        if (isPanelIdChanged(panelId)) {
                            removeAdWindow()
                            return
                        }
                        TvLogHelper.error(TAG, "windowStartShow")
                        // Sizes use the drawable's intrinsic size scaled by DensityUtils; 590 by
                        // 178 is used only when no drawable was delivered.
                        val w = DensityUtils.scaleSize(p0?.intrinsicWidth ?: 590, 0)
                        val h = DensityUtils.scaleSize(p0?.intrinsicHeight ?: 178, 1)
                        showPopup(w, h)
                        adCallback?.onExposure()
                        ImageLoader.loadImage(IImageLoader.Builder<Drawable>(imageView, context, adItem?.filePath))
                    }
                })
            }

            override fun onFailed(p0: Drawable?) {
                TvLogHelper.error(TAG, "onFailed")
            }
        }))

    }
    private fun registerObserver() {
        PlayerObservable.getInstance().addObserver(this)
    }

    /**
     * Views and the PopupWindow are built on the first show and reused afterwards; later calls
     * only update focus, size and position.
     */
    private fun showPopup(width: Int, height: Int) {
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_tips_ad, null)
            imageView = contentView?.findViewById(R.id.image)
            countdownText = contentView?.findViewById(R.id.countdown_text)
            secondsText = contentView?.findViewById(R.id.countdown_s)
            popupWindow = PopupWindow(contentView)
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow?.isOutsideTouchable = true
            // Runs for every dismissal, including outside touches, so the countdown, observer and
            // slot 20 are released however the popup closes.
            popupWindow?.setOnDismissListener {
                TvLogHelper.error(TAG, "OnDismissListener")
                dismiss()
                removeAdWindow()
            }
            contentView?.setOnKeyListener { v, keyCode, event ->
                TvLogHelper.error(TAG, "v:" + v + ",keyCode:" + keyCode)
                onKeyEvent(event)
            }
        }
        // Only intrusive ads (value "1") take focus, so the content view's key listener receives
        // keys. Otherwise keys stay with the host, which may forward them to onKeyEvent.
        popupWindow?.isFocusable = adItem?.intrusive == "1"
        if (adItem?.intrusive == "1") {
            contentView?.requestFocus()
        }
        popupWindow?.width = width
        popupWindow?.height = height
        val gap = context.resources.getDimensionPixelOffset(R.dimen.width_40px)
        val bottom = context.resources.getDimensionPixelOffset(R.dimen.height_40px)
        val decorView = (context as? Activity)?.window?.decorView
        popupWindow?.showAtLocation(
            decorView, Gravity.BOTTOM or Gravity.END,
            gap,
            bottom
        )

        lastShowTime = TimeUtils.currentTimeMillis()

        // Without a play time the ad lasts 10 ticks.
        val playTime = adItem?.playTime ?: 10
        startCountdown(playTime)

        TvLogHelper.error(TAG, "popupWindow:$popupWindow,decorView:$decorView")
        // Listens for the player entering fullscreen while the ad is visible; dismiss removes the
        // listener.
        registerObserver()
    }

    private fun startCountdown(totalSeconds: Int) {
        // With 10 seconds the ticker emits 10 down to 0, so onTmPoint reports 0 through 10 while
        // the popup shows. onCompletion runs on the Main thread when the flow ends and dismisses
        // the popup.
        countdownJob = scope.launch {
            tickerFlow(totalSeconds)
                .onEach {
                    TvLogHelper.debug(TAG, "time = $it")
                    if (isPopupShowing()) {
                        adCallback?.onTmPoint(totalSeconds - it)
                    }
                }.onCompletion {
                    withContext(Dispatchers.Main) {
                        dismiss()
                    }
                }.collect()
        }
    }

    // Emits start, start - 1, ..., 0 with one second between values
    private fun tickerFlow(start: Int) = flow {
        var i = start
        while (i >= 0) {
            emit(i)
            i--
            delay(1_000)
        }
    }
    private fun unregisterObserver() {
        PlayerObservable.getInstance().deleteObserver(this)
    }

    /**
     * A null panel always counts as unchanged; only a non-null panel that differs from the current
     * panelId returns true.
     */
    private fun isPanelIdChanged(panel: String? = null): Boolean {
        if (panel != null && panel != panelId) {
            TvLogHelper.error(TAG, "panel id is change:" + panel + ",current panel id:" + panelId)
            return true
        }
        return false
    }

    /**
     * Gives window slot 20 back to the window manager so other windows may show.
     */
    private fun removeAdWindow(){
        MyWindowManager.getInstance().dismissWindow(context, 20)
    }

    private fun openAdEvent(){
        // Ads without event content ignore the Menu key.
        if (TextUtils.isEmpty(adItem?.eventContent)) {
            return
        }
        AdClickDispatcher.dispatchClick(adItem?.eventContent, adItem?.click)
        dismiss()
    }

    fun dismiss() {
        TvLogHelper.error(TAG, "dismiss:" + popupWindow?.isShowing)
        try {
            // The slot is released here only while the popup is showing; the dismiss listener
            // releases it on other paths.
            if (popupWindow?.isShowing == true) {
                removeAdWindow()
            }
            popupWindow?.dismiss()
            countdownJob?.cancel()
            unregisterObserver()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onKeyEvent(event: KeyEvent?): Boolean {
        TvLogHelper.error(TAG, "event:" + event?.keyCode + ",action:" + event?.action + ",isShowing:" + isPopupShowing())
        // When hidden, every key passes through to the host. When showing, Back and Menu are
        // consumed on both down and up.
        if (!isPopupShowing() || event == null) {
            return false
        }
        // Back closes the popup on key-up only after more than one second. For example, a release
        // 800 ms after showing is consumed and the popup stays.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
            val time = TimeUtils.currentTimeMillis() - lastShowTime
            TvLogHelper.error(TAG, "time:" + time)
            // Back presses within the first second after showing are swallowed
            if (event?.action == KeyEvent.ACTION_UP && time > 1_000) {
                dismiss()
            }
            return true
        } else if (event?.keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu on key-up opens the ad's event and then dismisses.
            if (event?.action == KeyEvent.ACTION_UP) {
                openAdEvent()
            }
            return true
        }
        return false
    }

    fun isPopupShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * Called by PlayerObservable; only an EnterFullScreenEvent closes the ad, and other events are
     * ignored.
     */
    override fun update(p0: Observable?, p1: Any?) {
        if (p1 is PlayerObservable.EnterFullScreenEvent) {
            dismiss()
        }
    }


}
