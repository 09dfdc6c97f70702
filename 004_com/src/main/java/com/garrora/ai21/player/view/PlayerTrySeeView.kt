/*
 * Shows the try-see overlay inside the player, with buttons to open VIP, open the seek-bar menu or
 * log in, each of which records tracking events. On show, open channels get a coroutine that
 * redraws the remaining try-see seconds every 500 ms, while other programmes get the fixed try-see
 * duration written once. Login state decides whether the login button is visible and where focus
 * goes to the right of the menu button. The refresh job lives in the view model's scope, so
 * dismiss must cancel it.
 */
package com.garrora.ai21.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.garrora.ai21.Ai21Config
import com.garrora.ai21.R
import com.garrora.ai21.ktx.inflateLayout
import com.garrora.ai21.player.ChildViewType
import com.garrora.ai21.player.trysee.PlayerClock
import com.garrora.ai21.sensor.AI21PlayerClickType
import com.garrora.ai21.sensor.SensorTracker
import com.renrofen.aitv2.globel.Logger2
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PlayerTrySeeView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePlayerChildView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG: String = "PlayerTrySeeView"
    }

    /**
     * Handle to the refresh coroutine; null until startLoop first runs, and kept so a later
     * startLoop or stopLoop can cancel it.
     */
    private var timeLoop: Job? = null

    override fun getChildViewType(): ChildViewType {
        return ChildViewType.TRY_SEE_VIEW
    }

    override fun show() {
        super.show()
        Logger2.log(TAG, "试看show")
        val programme = playerDataViewModel.playingProgramme.value
        // Open channels count the remaining try-see time down live
        if (programme?.isOpenChannel() == true) {
            startLoop()
        } else {
            // Cancels a loop left running from an earlier open-channel show, which would otherwise
            // keep overwriting the static duration text.
            stopLoop()
            setTrySeeTime(PlayerClock.trySeeDuration().toLong())
        }
        // With the login button gone, the menu button's right focus points at itself so D-pad
        // right does not aim at a hidden view.
        if (Ai21Config.instant.isLogin()) {
            findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_login).visibility = View.GONE
            findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_menu).apply {
                nextFocusRightId = R.id.bt_player_pay_try_see_menu
            }
        } else {
            findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_login).visibility = View.VISIBLE
            findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_menu).apply {
                nextFocusRightId = R.id.bt_player_pay_try_see_login
            }
        }
        // Focus always lands on the open-VIP button, whatever the login state.
        requestDefaultFocus()
    }

    init {
        needAutoDismiss = false
        inflateLayout(context, R.layout.ai21_layout_player_try_see, this, true)
        Logger2.log(TAG, "试看初始化")
        findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_open_vip).setOnClickListener {
            SensorTracker.trackEvent(
                context, playerDataViewModel,
                "付费", "AI2.1播放器-开通VIP",
                "AI2.1播放器"
            )

            playerDataViewModel.updatePayBean(false, false)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_OPEN_VIP.value,
                "",
                null
            )
        }
        findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_menu).setOnClickListener {
            playerControllerViewModel.showView(ChildViewType.SEEK_BAR_VIEW)
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_MENU.value,
                "",
                null
            )
        }
        findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_login).setOnClickListener {
            SensorTracker.trackEvent(
                context, playerDataViewModel,
                "登录", "AI2.1播放器-登录",
                "AI2.1播放器"
            )
            playerDataViewModel.notifyLoginRequired()
            SensorTracker.trackEvent(
                context,
                playerDataViewModel,
                AI21PlayerClickType.TYPE_LOGIN.value,
                "",
                null
            )
        }
    }

    private fun requestDefaultFocus() {
        findViewById<PlayerBtnView>(R.id.bt_player_pay_try_see_open_vip).requestFocus()
    }

    /**
     * With isLoop, 125 s gives minutes 2 and seconds 5 (minutes-and-seconds text), 120 s gives the
     * minutes-only text, and 45 s the seconds text. Without isLoop, minutes are truncated, so 125
     * s shows 2 minutes. Below 60, coerceAtLeast(1) shows 0 or negative values as 1 second.
     */
    private fun setTrySeeTime(time: Long, isLoop: Boolean = false) {
        if (isLoop) {
            if (time >= 60) {
                val min = time / 60
                val se = time % 60
                if (se == 0L) {
                    findViewById<TextView>(R.id.tv_player_pay_try_see_text).text =
                        context.getString(R.string.ai_tv_player_try_see_hint, min.toString())
                } else {
                    findViewById<TextView>(R.id.tv_player_pay_try_see_text).text =
                        context.getString(
                            R.string.ai_tv_player_try_see_hint_min_and_se,
                            min.toString(),
                            se.toString()
                        )
                }
            } else {
                findViewById<TextView>(R.id.tv_player_pay_try_see_text).text =
                    context.getString(R.string.ai_tv_player_try_see_hint_se, time.coerceAtLeast(1).toString())
            }
        } else {
            if (time >= 60) {
                val min = time / 60
                findViewById<TextView>(R.id.tv_player_pay_try_see_text).text =
                    context.getString(R.string.ai_tv_player_try_see_hint, min.toString())
            } else {
                findViewById<TextView>(R.id.tv_player_pay_try_see_text).text =
                    context.getString(R.string.ai_tv_player_try_see_hint_se, time.coerceAtLeast(1).toString())
            }
        }
    }

    /**
     * Cancels any earlier job first so repeated show calls never run two loops writing the same
     * TextView.
     */
    private fun startLoop() {
        timeLoop?.cancel()
        // The view model's scope is not tied to this view, so the loop keeps running until
        // stopLoop cancels it.
        timeLoop = playerDataViewModel.viewModelScope.launch {
            // Never ends on its own; delay is the cancellation point where stopLoop's cancel takes
            // effect.
            while (true) {
                println("PlayerTrySeeView startLoop")
                setTrySeeTime(PlayerClock.remainingTrySeeSeconds().toLong(), true)
                // Polling every half second means a one-second change in remaining time shows up
                // within 500 ms.
                delay(500)
            }
        }
    }

    private fun stopLoop() {
        timeLoop?.cancel()
    }

    override fun dismiss() {
        super.dismiss()
        // Without this the loop would keep updating the hidden overlay for as long as the view
        // model lives.
        stopLoop()
    }
}
