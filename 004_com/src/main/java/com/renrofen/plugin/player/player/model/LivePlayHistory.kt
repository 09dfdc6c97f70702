/*
 * Shows a one-time hint when a live stream first goes full screen and lets the Left key restart
 * playback from the beginning for a short time after that hint. On construction it registers
 * itself with the player view for key and screen events and seeks the live info to the stored
 * history position when that position is positive. enterFullScreen starts the hint window and
 * dispatchKeyEvent acts only inside it. cancel must be called to undo the two registrations made
 * in init.
 */
package com.renrofen.plugin.player.player.model

import android.view.KeyEvent
import com.renrofen.TimeUtils2
import com.renrofen.cms.bean.LiveInfo
import com.renrofen.log.TvLogHelper
import com.renrofen.libs.callback.ScreenListener
import com.renrofen.plugin.player.player.KeyListener
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.getLiveHistory
import com.renrofen.utils.TimeUtils
import com.renrofen.utils.ToastUtil

class LivePlayHistory(var liveInfo: LiveInfo?, var newTVLauncherPlayerView: NewTVLauncherPlayerView?) : KeyListener, ScreenListener {
    private val TAG = "LivePlayHistory"

    /**
     * Becomes true the first time the hint is shown, so the hint appears at most once per
     * instance.
     */
    var hint: Boolean? = false
    /**
     * Start of the Left-key window; it is set only when the hint is shown.
     */
    var hintTime: Long = 0
    val TIME_DURATION: Long = 5 * 1000L
    var liveHistory: Long = 0

    init {
        newTVLauncherPlayerView?.addKeyListener(this)
        newTVLauncherPlayerView?.registerScreenListener(this)
        liveHistory = liveInfo.getLiveHistory()
        if (liveHistory > 0) {
            liveInfo?.seekTo(liveHistory.toInt())
        }
    }

    fun cancel() {
        newTVLauncherPlayerView?.unregisterScreenListener(this)
        newTVLauncherPlayerView?.removeKeyListener(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val showView = newTVLauncherPlayerView?.showingView
        // Keys are handled only when showingView is 0 or 2; in any other state they pass through
        // untouched.
        if (showView != 0 && showView != 2) {
            return false
        }

        // The window closes at exactly TIME_DURATION: with the hint at 10000, a key at 13000 (3000
        // elapsed) is handled, but a key at 15000 (5000 elapsed) is passed on.
        if (TimeUtils2.currentTimeMillis() - hintTime >= TIME_DURATION) {
            return false
        }

        // Both the down and up events of Left are consumed so nothing else reacts to them, but the
        // seek to 0 happens only on the up event.
        if (event?.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (event?.action == KeyEvent.ACTION_UP) {
                newTVLauncherPlayerView?.seekTo(0)
            }
            return true
        }
        return false
    }

    override fun enterFullScreen() {
        // When nothing is playing or an ad is playing, this returns before hint is set, so a later
        // full-screen entry can still show the hint.
        if (newTVLauncherPlayerView?.isPlaying == false || newTVLauncherPlayerView?.isADPlaying == true) {
            TvLogHelper.e(TAG, "newTVLauncherPlayerView?.isPlaying == false || newTVLauncherPlayerView?.isADPlaying == true")
            return
        }
        if (hint == false) {
            hint = true
            hintTime = TimeUtils2.currentTimeMillis()
            if (liveHistory > 0) {
                ToastUtil.showAppToast("上次观看至" + TimeUtils.formatDuration(liveHistory.toInt()) + "，按「左键」从头观看", (5 * 1000))
            } else {
                ToastUtil.showAppToast("按「左键」从头观看", (5 * 1000))
            }
        }
    }

    override fun exitFullScreen(isLiving: Boolean) {

    }
}
