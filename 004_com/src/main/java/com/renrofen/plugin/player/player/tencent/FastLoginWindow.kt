/*
 * Shows a full-screen login prompt over the player during playback and opens login when the user
 * confirms it. loadView inflates the prompt and fills it from the fast-page config's login guide.
 * show() displays it only after a chain of checks: the user is logged out, the guide switch is on,
 * the player is full screen, idle and playing with no ad or other popup, the channel has not opted
 * out, and the per-instance, total-count and interval limits allow it. onPrepared and
 * enterFullScreen call show, while exitFullScreen, onCompletion and run call dismiss. While the
 * prompt is visible, dispatchKeyEvent captures navigation keys so the player underneath does not
 * react to them.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Intent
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
import com.renrofen.TimeUtils2
import com.renrofen.cboxtv.R
import com.renrofen.extend.dml.SystemConfig
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.data.FastLoginGuide
import com.renrofen.plugin.player.player.fast.FastChannelPlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerBaseControl
import com.renrofen.plugin.player.player.view.addFastLoginShowNum
import com.renrofen.plugin.player.player.view.getFastLoginShowNum
import com.renrofen.plugin.player.player.view.getFastLoginShowTime
import com.renrofen.plugin.player.player.view.setFastLoginShowTime
import com.renrofen.plugin.usercenter.view.LoginUtil
import com.renrofen.pub.imageloader.IImageLoader
import com.renrofen.pub.imageloader.ImageLoader
import com.renrofen.uc.service.common.UCUtils
import com.renrofen.utils.ScreenUtils2

class FastLoginWindow(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {

    companion object {
        private const val TAG = "FastLoginWindow"

        private const val DISPLAY_EFFECT_ONCE = "once"
        private const val DISPLAY_EFFECT_MULTIPLE = "multiple"
    }

    /**
     * Read once at construction; when the login-guide switch is off, show() returns before
     * displaying anything.
     */
    private val enabled: Boolean
    /**
     * Guide settings from the config bean; null when the bean or its loginGuide is missing, and
     * show() then returns early.
     */
    private var loginGuide: FastLoginGuide? = null

    private var rootView: View? = null
    private var iconView: ImageView? = null
    private var tipView: TextView? = null

    /**
     * Created on the first show() that passes every check, then reused; it is sized to the whole
     * screen.
     */
    var popupWindow: PopupWindow? = null

    /**
     * Shows made by this instance only, used by the "once" display effect; the persisted total is
     * kept separately through addFastLoginShowNum.
     */
    private var showCount = 0

    /**
     * Pending delayed show() scheduled by checkShow, kept so that a repeated call can cancel it.
     */
    private var hideTask: Runnable? = null

    init {
        enabled = FastPageConfigManager.getOrCreate(playerView.context).isLoginGuideSwitchOn()
        val bean = FastPageConfigManager.getOrCreate(playerView.context).getConfigBean()
        loginGuide = bean?.loginGuide
    }

    /**
     * A loginMethod of "halfscreen" opens the half-screen login popup over the player; any other
     * value, including null, starts the login activity.
     */
    fun launchLogin() {

        if (TextUtils.equals(loginGuide?.loginMethod, "halfscreen")) {
            LoginUtil.showLoginPopup(playerView.context, playerView, null)
        } else {
            try {
                // The activity class is looked up by name at runtime; if it is absent, the
                // ClassNotFoundException is rethrown as a RuntimeException out of launchLogin.
                val c = Class.forName("com.renrofen.user.v2.LoginActivity")
                val intent = Intent()
                // NEW_TASK lets the activity start from the player view's context even when that
                // context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.setClass(playerView.context, c)
                playerView.context.startActivity(intent)
            } catch (e: ClassNotFoundException) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Debounces show(): each call cancels the pending attempt and schedules a new one 3000 ms
     * later, so only the last of several rapid calls runs.
     */
    fun checkShow() {
        playerView.removeCallbacks(hideTask)
        hideTask = Runnable { show() }
        playerView.postDelayed(hideTask, 3000L)
    }

    fun dismiss() {
        popupWindow?.dismiss()
        // Clears the player's showing-view marker only while it still holds 18, the value show()
        // sets, so a marker set by another view is left alone.
        if (playerView.getShowingView() == 18) {
            playerView.setShowView(0)
        }
        // Cancels the pending hide posted by show(), so a stale timer cannot close a later display
        // early.
        MainThreadPoster.getInstance().removeCallback(runnable)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.let {
            val keyCode = SystemConfig.getDmlCenter().getKeyMapper(it)
            // When the prompt is hidden, every key passes through with false.
            if (isShowing()) {
                when (keyCode) {
                    KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
                        // Acts on key-up only, but the key-down is consumed as well, so the player
                        // never receives half of the press.
                        if (it.action == KeyEvent.ACTION_UP) {
                            launchLogin()
                            dismiss()
                        }
                        return true
                    }
                    // Navigation and menu keys are swallowed while the prompt is up, so they
                    // cannot move focus or open menus underneath.
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_MENU -> {
                        return true
                    }
                    KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ESCAPE -> {
                        if (it.action == KeyEvent.ACTION_UP) {
                            dismiss()
                        }
                        return true
                    }
                    else -> {
                        return false
                    }
                }
            }
        }
        return false
    }

    override fun enterFullScreen() {
        super.enterFullScreen()
        show()
    }

    override fun exitFullScreen(isLiving: Boolean) {
        // The prompt is only shown in full screen, so leaving full screen dismisses it.
        dismiss()
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    override fun loadView() {
        // Inflated without a parent; show() later wraps rootView in the PopupWindow.
        rootView = LayoutInflater.from(playerView.context).inflate(R.layout.layout_fast_login_guide, null)
        iconView = rootView?.findViewById(R.id.iv_login)
        tipView = rootView?.findViewById(R.id.tv_login_tip)

        // The config's tip text and button image replace the layout defaults only when they are
        // non-empty.
        loginGuide?.run {
            if (!TextUtils.isEmpty(tip)) {
                tipView?.text = tip
            }
            if (!TextUtils.isEmpty(buttonImg)) {
                ImageLoader.loadImage(IImageLoader.Builder<Drawable>(iconView, playerView.context, buttonImg))
            }
        }
    }

    override fun onCompletion(type: Int) {
        dismiss()
    }

    override fun onPrepared() {
        show()
    }

    override fun run() {
        TvLogHelper.info(TAG, "dismiss")
        dismiss()
    }

    fun show() {

        // Each failed check logs and returns before anything is displayed or counted.
        if (UCUtils.isLogined()) {
            TvLogHelper.error(TAG, "UCUtils.isLogined()")
            return
        }

        if (!enabled || loginGuide == null) {
            TvLogHelper.error(
                TAG,
                "open == false or loginGuide is null,$loginGuide"
            )
            return
        }

        TvLogHelper.error(TAG, "isFullScreen:${playerView.isFullScreen()}")
        if (!playerView.isFullScreen() ||
            playerView.getShowingView() != 0 ||
            !playerView.isPlaying() ||
            playerView.isADPlaying() ||
            LoginUtil.isPopupShowing() ||
            LoginUtil.isHalfScreenCashierShowing() ||
            playerView.floatAdIsShow()
        ) {
            TvLogHelper.error(TAG, "return playerView.getShowingView():${playerView.getShowingView()}")
            return
        }

        // For fast channels, the current channel is found by channelIndex; a closeLoginHalfScreen
        // of "1" suppresses the prompt, while an out-of-range index gives null and lets it
        // through.
        if (playerView.request is FastChannelPlayer) {
            val channelList =
                (playerView.request as FastChannelPlayer).channelList?.getOrNull((playerView.request as FastChannelPlayer).channelIndex)

            if (channelList?.closeLoginHalfScreen == "1") {
                TvLogHelper.error(TAG, "closeLoginHalfScreen:$channelList")
                return
            }
        }

        // "once" allows a single show per instance; "multiple" or any other value is limited only
        // by the checks below.
        if (loginGuide?.displayEffect == DISPLAY_EFFECT_ONCE && showCount > 0) {
            TvLogHelper.error(TAG, "DISPLAY_EFFECT_ONCE:$showCount")
            return
        }

        // The persisted total must stay below displayFrequency; for example, a frequency of 3 with
        // 3 earlier shows returns here. A missing frequency counts as 0, and the prompt then never
        // appears.
        if (getFastLoginShowNum() >= (loginGuide?.displayFrequency ?: 0)) {
            TvLogHelper.error(TAG, "loginGuide?.displayFrequency:${loginGuide?.displayFrequency}")
            return
        }

        // The seconds since the last persisted show must reach displayInterval; for example, a
        // show 90 s ago with an interval of 120 gives 90 < 120 and returns. A missing interval
        // counts as 0 and passes.
        if ((TimeUtils2.currentTimeMillis() - getFastLoginShowTime()) / 1000 < (loginGuide?.displayInterval ?: 0)) {
            TvLogHelper.error(TAG, "loginGuide?.displayInterval${loginGuide?.displayInterval}")
            return
        }

        if (!playerView.isFullScreen()) {
            return
        }

        loadViewStub()

        if (popupWindow == null) {
            popupWindow = PopupWindow(rootView)
            // The background is transparent, and the window covers the full screen from origin
            // 0,0.
            popupWindow?.setBackgroundDrawable(ColorDrawable(0))
            popupWindow?.isOutsideTouchable = true

            popupWindow?.width = ScreenUtils2.getScreenWidth()
            popupWindow?.height = ScreenUtils2.getScreenHeight()
        }
        popupWindow?.showAtLocation(playerView, Gravity.NO_GRAVITY, 0, 0)

        // hide again after the configured display time (seconds)
        MainThreadPoster.getInstance().postDelayed(
            runnable,
            (loginGuide?.displayTime ?: 0) * 1000L
        )

        // The counters change only after a successful display: this instance's count, the
        // persisted total and the last-show time, which feed the three limit checks above. Marker
        // 18 tells dismiss that this prompt owns the showing view.
        showCount++
        addFastLoginShowNum(1)
        setFastLoginShowTime()
        playerView.setShowView(18)
    }
}
