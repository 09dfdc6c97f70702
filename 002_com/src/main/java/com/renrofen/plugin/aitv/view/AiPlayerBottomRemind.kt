/*
 * Shows a bottom reminder with a jump button, a cancel button and a seconds countdown label. A
 * RemindHandler tick message redraws the label and queues the next tick each second until the
 * count runs out. Dismiss is reached from the cancel button or from the last tick; it hides the
 * view, drops pending ticks and restores the count to 15.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.player.R
import kotlinx.android.synthetic.main.ai_player_bottom_remind.view.*
import java.lang.ref.WeakReference

class AiPlayerBottomRemind @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mAiPlayerView: AiPlayerView
    /**
     * Seconds remaining; updateCountdown reads it before decrementing, and dismiss puts it back to
     * 15.
     */
    private var countdown = 15

    /**
     * The handler keeps only a weak reference back to this view, so queued ticks do not hold the
     * view itself.
     */
    private val handler: Handler = RemindHandler(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_player_bottom_remind,
                this)

        // A focused button gets the brighter text color and an unfocused one the dimmer color;
        // cancel_button repeats the same pattern.
        jump_button.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, focused: Boolean) {
                if (focused) {
                    jump_button.setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                } else {
                    jump_button.setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                }
            }
        }
        // Pressing right from the jump button moves focus to the cancel button.
        jump_button.nextFocusRightId = R.id.cancel_button

        cancel_button.setOnClickListener {
            dismiss()
        }

        cancel_button.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(view: View?, focused: Boolean) {
                if (focused) {
                    cancel_button.setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                } else {
                    cancel_button.setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                }
            }
        }

    }

    /**
     * Only logs the call; the program is not stored.
     */
    fun setCurrentProgram(aiProgram: AiProgram) {
        Log.i(TAG, "setCurrentProgram: ")
    }

    fun dismiss() {
        Log.i(TAG, "dismiss: ")
        // Only a visible reminder is reset, and mAiPlayerView is updated only once it has been
        // assigned.
        if (visibility == View.VISIBLE) {
            if (::mAiPlayerView.isInitialized) mAiPlayerView.setShowingView(0)
            visibility = View.INVISIBLE
            // Removing every queued message ends the tick chain, so the next countdown starts
            // again from a full count.
            handler.removeCallbacksAndMessages(null)
            countdown = 15
        }
    }

    class RemindHandler(aiPlayerBottomRemind: AiPlayerBottomRemind) : Handler() {
        private val remindRef = WeakReference<AiPlayerBottomRemind?>(aiPlayerBottomRemind)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // 1001 is the once-per-second countdown tick
            if (msg?.what == 1001) {
                // A tick that arrives after the view has been collected is ignored.
                remindRef.get()?.let {
                    updateCountdown(it)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AiPlayerBottomRemind"

        private fun updateCountdown(remind: AiPlayerBottomRemind) {
            val countdown = remind.remind_countdown
            // Example: with countdown 1, the label shows (1s), the count drops to 0 and another
            // tick is queued. The next tick shows (0s), finds 0 and dismisses, so a full run shows
            // 15 down to 0.
            countdown.text = "(${remind.countdown}s)"
            // The value before decrementing decides whether the countdown is over
            if (remind.countdown-- <= 0) {
                remind.dismiss()
            } else {
                // Each tick queues exactly one successor, one second later.
                remind.handler.sendEmptyMessageDelayed(1001, 1000)
            }
        }
    }

    interface RemindCallback {

    }
}
