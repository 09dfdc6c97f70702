/*
 * Bottom prompt overlay for the AI player that offers a jump action with a fifteen-second
 * countdown, plus a cancel action. bind must supply the callback and the AiPlayerView before show
 * or showLive, because both touch that lateinit view. show and showLive fill the text, make the
 * overlay visible, focus the jump button, pass 4 to setShowingView and start a one-second tick
 * through RemindHandler. dismiss is reached from cancel, jump, the end of the countdown or leaving
 * full screen; it passes 0 to setShowingView, hides the overlay and drops pending ticks.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.info.AiProgramInfoManager
import com.renrofen.plugin.aitv.bean.AiProgram
import kotlinx.android.synthetic.main.ai_player_bottom_remind.*
import java.lang.ref.WeakReference

class AiPlayerBottomRemind : FrameLayout, PlayerOverlay {

    private var countdown = 15
    /**
     * Created as the view is built, so the no-argument Handler binds to the Looper of the
     * constructing thread, and ticks run there.
     */
    private val handler = RemindHandler(this)
    private var callBack: RemindCallback? = null
    private lateinit var mAiPlayerView: AiPlayerView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.ai_player_bottom_remind, this)
        // Focus only swaps the label between two colour resources; jump and cancel use the same
        // pair.
        jump_button.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    jump_button.setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                } else {
                    jump_button.setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                }
            }
        }
        jump_button.nextFocusRightId = R.id.cancel_button
        cancel_button.setOnClickListener {
            dismiss()
        }
        cancel_button.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    cancel_button.setTextColor(resources.getColor(R.color.color_ff_e5e5e5))
                } else {
                    cancel_button.setTextColor(resources.getColor(R.color.color_cc_e5e5e5))
                }
            }
        }
        countdown = 15
    }

    override fun setCurrentProgram(aiProgram: AiProgram) {
        Logger.log(TAG, "setCurrentProgram: ")
    }

    override fun show() {
        Logger.log(TAG, "show: ")
        remind_content.isSelected = true
        remind_content.text = resources.getString(R.string.whether_watch_from_beginning)
        countdown = 15
        remind_countdown.text = "(" + countdown + "s" + ")"
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
        jump_button.requestFocus()
        mAiPlayerView.setShowingView(4)
        // Clearing any queued tick first keeps a repeated show from running two countdowns at
        // once.
        handler.removeMessages(MSG_COUNTDOWN)
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL)
        // The listener is replaced on every show and showLive, so the most recent call decides
        // whether jump reports onJump or onJumpLive.
        jump_button.setOnClickListener {
            callBack?.onJump()
            dismiss()
        }
    }

    fun showLive(liveProgram: AiProgram) {
        Logger.log(TAG, "show: live")
        // The format string receives the channel title, looked up by channelId, and the program's
        // category title.
        remind_content.text = String.format(resources.getString(R.string.live_program_online), AiProgramInfoManager.getInstance().getChannel(liveProgram.channelId)?.title, liveProgram.categoryTitle)
        countdown = 15
        remind_countdown.text = "(" + countdown + "s" + ")"
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
        remind_content.isSelected = true
        jump_button.requestFocus()
        mAiPlayerView.setShowingView(4)
        handler.removeMessages(MSG_COUNTDOWN)
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL)
        jump_button.setOnClickListener {
            callBack?.onJumpLive(liveProgram)
            dismiss()
        }
    }

    override fun dismiss() {
        Logger.log(TAG, "dismiss: ")
        // The early return makes repeated dismiss calls harmless, so setShowingView(0) and the
        // reset run once per showing.
        if (this.visibility != View.VISIBLE) {
            return
        }
        mAiPlayerView.setShowingView(0)
        this.visibility = View.INVISIBLE
        handler.removeCallbacksAndMessages(null)
        countdown = 15
    }

    override fun release() {
        Logger.log(TAG, "release: ")
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        Logger.log(TAG, "changeFullScreenStatus: $fullScreenStatus")
        if (!fullScreenStatus) {
            dismiss()
        }
    }

    // Shows the current value first, then dismisses once the countdown has passed zero
    private fun tickCountdown() {
        remind_countdown.text = "(" + countdown + "s" + ")"
        // The post-decrement compares the old value. From 15, the label reads (15s) on show and
        // again on the first tick, then 14 down to 0. The tick that shows (0s) dismisses, about
        // sixteen seconds after show.
        if (countdown-- <= 0) {
            dismiss()
        } else {
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL)
        }
    }

    fun bind(callBack: RemindCallback, aiPlayerView: AiPlayerView) {
        this.callBack = callBack
        mAiPlayerView = aiPlayerView
    }

    interface RemindCallback {
        fun onJump()
        fun onJumpLive(program: AiProgram)
    }

    class RemindHandler(remind: AiPlayerBottomRemind) : Handler() {

        /**
         * A pending delayed tick holds the view only weakly; if the view has been collected, the
         * tick does nothing.
         */
        private val remindRef: WeakReference<AiPlayerBottomRemind> = WeakReference(remind)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when {
                msg?.what == MSG_COUNTDOWN -> {
                    val remind = remindRef.get()
                    remind?.tickCountdown()
                }
            }
        }
    }

    companion object {
        private const val TAG = "AiPlayerBottomRemind"
        private const val MSG_COUNTDOWN = 1001
        private const val COUNTDOWN_INTERVAL = 1000L
    }
}
