/*
 * Shows a promotion tip over full-screen fast-channel playback, optionally prefixed with the
 * seconds left in the current item. The promotion is read once at construction. check, run on each
 * onPrepared, requires a promotion, fast mode, active playback and no ad. It then picks the pad or
 * e-business tip from the current item's type or the request's ad flag, and dismisses in any other
 * case. show sets the text and, when the countdown switch is on, posts run every 500 ms to refresh
 * the seconds. dismiss hides the tip and removes that posted callback; completion, leaving full
 * screen, release and status updates all call it.
 */
package com.renrofen.plugin.player.player.tencent

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import com.renrofen.MainThreadPoster
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.player.player.fast.config.FastPageConfigManager
import com.renrofen.plugin.player.player.fast.data.FastPlayerPromotion
import com.renrofen.plugin.player.player.fast.FastChannelPlayer
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView
import com.renrofen.plugin.player.player.view.PlayerBaseControl

class FastTipControl constructor(playerView: NewTVLauncherPlayerView) : PlayerBaseControl(playerView) {
    private var tipView: TextView? = null
    private var tipLayout: LinearLayout? = null
    /**
     * Copied from the promotion in check; above 0 means the countdown prefix is shown and
     * refreshed.
     */
    private var countdownSwitch = 0
    private var tipMessage: String? = null
    var promotion: FastPlayerPromotion? = null
    private var showTimeMillis: Long = 0
    /**
     * Guards show and dismiss so repeated calls do nothing.
     */
    private var tipShowing = false
    private var initialized = false

    companion object {
        private const val TAG = "FastTipControl"
    }

    init {
        val fastPageConfigManager = FastPageConfigManager.getOrCreate(playerView.context)
        promotion = fastPageConfigManager.getConfigBean()?.playerPromotion
    }

    private fun initViews() {
        // The ViewStub leaves the hierarchy once inflated, so a second lookup would find nothing;
        // the flag keeps the first references.
        if (initialized) return
        val viewStub: ViewStub = playerView.findViewById(com.renrofen.cboxtv.R.id.view_stub_promotion)
        viewStub.visibility = View.VISIBLE
        tipView = playerView.findViewById(com.renrofen.cboxtv.R.id.tv_promotion_hint)
        tipLayout = playerView.findViewById(com.renrofen.cboxtv.R.id.ll_promotion)
        initialized = true
    }

    private fun setTipVisibility(visibility: Int) {
        tipLayout?.visibility = visibility
    }

    fun check() {
        if (promotion == null || !playerView.isFast) {
            TvLogHelper.error(TAG, "return fastPlayerPromotion == null || !playerView.isFast")
            return
        }

        if (!playerView.isPlaying || playerView.isADPlaying) {
            TvLogHelper.error(TAG, "isADPlaying return")
            return
        }

        initViews()

        var itemType: String? = null
        var playBackStop = false
        // Only a FastChannelPlayer request supplies an item type and ad flag; otherwise both stay
        // at their defaults and the else branch dismisses.
        if (playerView.request is FastChannelPlayer) {
            val item = (playerView.request as FastChannelPlayer).currentItem
            playBackStop = (playerView.request as FastChannelPlayer).adPlaying
            itemType = item?.itemType
        }

        TvLogHelper.error(TAG, "itemType:$itemType,playBackStop:$playBackStop,playerView.isFullScreen:${playerView.isFullScreen}")

        // The pad tip takes priority over the e-business tip. An empty tip text shows nothing but
        // also leaves any current tip in place.
        if ((itemType == "垫片" || playBackStop) && playerView.isFullScreen) {
            if (!TextUtils.isEmpty(promotion?.padTip)) {
                tipMessage = promotion?.padTip
                countdownSwitch = promotion?.padCountdownSwitch ?: 0
                show()
            }
        } else if (itemType == "电商" && playerView.isFullScreen) {
            if (!TextUtils.isEmpty(promotion?.eBusinessTip)) {
                tipMessage = promotion?.eBusinessTip
                countdownSwitch = promotion?.eBusinessCountdownSwitch ?: 0
                show()
            }
        } else {
            dismiss()
        }
    }

    fun dismiss() {
        if (tipShowing) {
            tipShowing = false
            setTipVisibility(View.INVISIBLE)
            showTimeMillis = 0
            MainThreadPoster.getInstance().removeCallback(runnable)
        }
    }

    override fun exitFullScreen(isLiving: Boolean) {
        dismiss()
    }

    fun setShowing(showing: Boolean) {
        tipShowing = showing
    }

    /**
     * Whole seconds left in the item, clamped at 0; e.g. duration 65400 ms and position 60000 ms
     * gives 5.
     */
    val countDown: Int
        get() {
            val remaining = (playerView.getDuration() - playerView.getCurrentPosition()) / 1000
            return if (remaining < 0) 0 else remaining
        }

    val isShowing: Boolean
        get() = tipShowing

    override fun onCompletion(type: Int) {
        super.onCompletion(type)
        dismiss()
    }

    override fun onPrepared() {
        super.onPrepared()
        check()
    }

    override fun release() {
        super.release()
        dismiss()
    }

    /**
     * Re-posts itself while the countdown switch is on, so the refresh continues until dismiss
     * removes the callback.
     */
    override fun run() {
        if (countdownSwitch > 0) {
            tipView?.setText("${countDown}$tipMessage")
            MainThreadPoster.getInstance().postDelayed(runnable, 500L)
        } else {
            tipView?.text = tipMessage
        }
    }

    fun show() {
        // Already showing means a second call posts no second countdown loop.
        if (!tipShowing) {
            tipShowing = true
            setTipVisibility(View.VISIBLE)
            showTimeMillis = TimeUtils2.currentTimeMillis().toLong()
            if (countdownSwitch > 0) {
                tipView?.setText("${countDown}$tipMessage")
                MainThreadPoster.getInstance().postDelayed(runnable, 500L)
            } else {
                tipView?.text = tipMessage
            }
        }
    }

    /**
     * Any play-status change hides the tip; the next onPrepared check can show it again.
     */
    override fun updatePlayStatus(type: Int) {
        super.updatePlayStatus(type)
        dismiss()
    }
}
