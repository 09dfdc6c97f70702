/*
 * Shows the current program's elapsed time, total length and a 0–100 progress bar, and lets D-pad
 * left/right scrub it in one-percent steps. All timing runs through one SeekHandler, keyed by four
 * message codes: a position message advances elapsed time by 500 ms every 500 ms, a progress
 * message redraws the bar from that position, a seek message sends the scrubbed percent to the
 * player, and a dismiss message hides the bar after five seconds without input. setCurrentProgram
 * clears every pending message and sets the duration, position and time-shift flag that those
 * loops read. When the program ends later than the current time, labels show clock times instead
 * of offsets.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.callback.AiTvPlayer
import com.renrofen.plugin.aitv.navigation.TimeManager
import com.renrofen.plugin.player.R
import kotlinx.android.synthetic.main.ai_player_seekbar.view.*
import java.lang.ref.WeakReference

class AiPlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Must be assigned before dismiss runs, or the lateinit access throws.
     */
    lateinit var mAiPlayerView: AiPlayerView
    var listener: SeekBarListener? = null
    @JvmField
    var position: Long = 0L
    private var duration: Long = 0L
    /**
     * True when the program's end time is after the current time; the labels then show absolute
     * times (startTime plus offset) instead of offsets.
     */
    private var isTimeShifted: Boolean = false
    /**
     * Set by a scrub key and cleared in hideSeekPosition, so each scrub queues only one delayed
     * seek.
     */
    private var isSeeking: Boolean = false
    private var currentProgram: AiProgram = AiProgram()
    @JvmField
    val handler: SeekHandler = SeekHandler(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_player_seekbar, this)

        seekbar.nextFocusDownId = R.id.player_more_button
        seekbar.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            handler.removeMessages(HANDLER_MESSAGE_DISMISS)
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_DISMISS, SHOWING_DURATION)

            val params = seekbar.layoutParams as LayoutParams
            if (hasFocus) {
                seekbar.thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb)
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.height_900px)

                // Focused, the bar grows from half to full height and moves to the higher top
                // margin; unfocused, it shrinks back to half height and moves down.
                val animation = ScaleAnimation(1f, 1f, 0.5f, 1f)
                animation.fillAfter = true
                seekbar.startAnimation(animation)
            } else {
                seekbar.thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb_transparent)
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.height_908px)

                val animation = ScaleAnimation(1f, 1f, 1f, 0.5f)
                animation.fillAfter = true
                seekbar.startAnimation(animation)
            }
            seekbar.post { seekbar.layoutParams = params }
        }

        pause_button.nextFocusRightId = R.id.player_close_button
        pause_button.setOnClickListener { v ->
            handler.removeMessages(HANDLER_MESSAGE_DISMISS)
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_DISMISS, SHOWING_DURATION)
            // While an ad plays, the button stays unselected and the player is not toggled.
            if (AiTvPlayer.getInstance().isAdPlaying || AiTvPlayer.getInstance().isPlayingAd) {
                v.isSelected = false;
                return@setOnClickListener
            }
            // Cleared before toggling, so pausing stops the position counter and resuming restarts
            // exactly one refresh loop.
            handler.removeMessages(HANDLER_MESSAGE_REFRESH_POSITION)
            if (AiTvPlayer.getInstance().isPlaying) {
                AiTvPlayer.getInstance().pause()
                v.isSelected = true;
            } else {
                AiTvPlayer.getInstance().play()
                handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_POSITION)
                v.isSelected = false;
            }
        }

    }

    fun dismiss() {
        Log.i("AiPlayerSeekBar", "dismiss: ")
        // Only a visible bar is hidden, so repeated dismiss messages call setShowingView(0) once.
        if (visibility == View.VISIBLE) {
            mAiPlayerView.setShowingView(0)
            visibility = View.INVISIBLE
        }
    }

    /**
     * Resumes playback and the position loop if the player is stopped, except for a special ad or
     * while any ad plays.
     */
    fun syncPauseState(isSpecialAd: Boolean) {
        if (isSpecialAd) {
            return
        }
        if (AiTvPlayer.getInstance().isAdPlaying || AiTvPlayer.getInstance().isPlayingAd) {
            pause_button!!.isSelected = false;
            return
        }
        if (!AiTvPlayer.getInstance().isPlaying) {
            AiTvPlayer.getInstance().play()
            handler.removeMessages(HANDLER_MESSAGE_REFRESH_POSITION)
            handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_POSITION)
            pause_button!!.isSelected = false;
        }
    }

    fun setCurrentProgram(aiProgram: AiProgram) {
        Log.i("AiPlayerSeekBar", "setCurrentProgram: $aiProgram")
        pause_button.isSelected = false
        currentProgram = aiProgram
        // Drops all pending refresh, seek and dismiss messages left over from the previous
        // program.
        handler.removeCallbacksAndMessages(null)
        isTimeShifted = aiProgram.endTime > TimeManager.getInstance().getCurrentTime()

        // Example: start 10:00:00, end 10:30:00 gives 1,800,000 ms; a history of 10:09:00 gives
        // position 540,000 and progress 540000*100/1800000 = 30.
        duration = currentProgram.endTime - currentProgram.startTime
        duration_textview.text = if (!isTimeShifted) TimeManager.getInstance().formatTime(duration) else TimeManager.getInstance().formatTime(aiProgram.endTime)

        program_title.text = String.format(resources.getString(R.string.current_program), aiProgram.title)

        // A history of zero means playback starts at the program's beginning.
        if (aiProgram.history == 0L) {
            position = 0
            current_position_textview.text = if (!isTimeShifted) resources.getString(R.string.time_format_0) else TimeManager.getInstance().formatTime(aiProgram.startTime)
        } else {
            position = aiProgram.history - aiProgram.startTime
            current_position_textview.text = if (!isTimeShifted) TimeManager.getInstance().formatTime(position) else TimeManager.getInstance().formatTime(aiProgram.history)
        }

        // A zero-length program would otherwise divide by zero.
        if (duration != 0L) {
            seekbar.progress = (position * 100 / duration).toInt()
        } else {
            seekbar.progress = 0
        }
    }

    /**
     * Removing the dismiss message keeps the bar up while keys are held; hideSeekPosition re-arms
     * it. Returns true only when the step would reach the current time; an accepted step returns
     * false.
     */
    fun handleSeekKey(event: KeyEvent): Boolean {
        handler.removeMessages(HANDLER_MESSAGE_DISMISS)
        var handled = false

        if (seekbar.isFocused && (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Stops the progress loop so it does not overwrite the scrub, and cancels any pending
            // seek so only the value where scrubbing stops is sent.
            handler.removeMessages(HANDLER_MESSAGE_REFRESH_PROGRESS)
            handler.removeMessages(HANDLER_MESSAGE_SEEK_DELAY)
            isSeeking = true

            Log.i("AiPlayerSeekBar", "refreshSeekPosition: ")
            var progress = seekbar.progress

            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && progress > 0) {
                progress -= 1
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && progress < 100) {
                progress += 1
            }
            // Example: duration 1,800,000 and progress 31 gives 558,000 ms.
            var seekPosition = duration * progress / 100

            // Seeking past the current time is not allowed: step back and consume the key
            if (currentProgram.startTime + seekPosition >= TimeManager.getInstance().getCurrentTime()) {
                // Goes back one step from the rejected value and shows that time instead.
                progress -= 1
                seekPosition = duration * progress / 100
                seek_position_textview.text = if (!isTimeShifted) TimeManager.getInstance().formatTime(seekPosition) else TimeManager.getInstance().formatTime(seekPosition + currentProgram.startTime)

                // The label sits at a fixed left offset plus the same fraction of the bar width;
                // with a 1000 px bar at progress 31 that adds 310 px.
                val leftOffset = resources.getDimensionPixelOffset(R.dimen.width_43px) + seekbar.width * progress / 100
                val params = seek_position_textview.layoutParams as LayoutParams
                params.leftMargin = leftOffset
                seek_position_textview.layoutParams = params
                seek_position_textview.visibility = View.VISIBLE
                handled = true
                return handled
            }

            seek_position_textview.text = if (!isTimeShifted) TimeManager.getInstance().formatTime(seekPosition) else TimeManager.getInstance().formatTime(seekPosition + currentProgram.startTime)

            val leftOffset = resources.getDimensionPixelOffset(R.dimen.width_43px) + seekbar.width * progress / 100
            val params = seek_position_textview.layoutParams as LayoutParams
            params.leftMargin = leftOffset
            seek_position_textview.layoutParams = params
            seek_position_textview.visibility = View.VISIBLE
        }
        return handled
    }

    /**
     * Sends the scrubbed value 500 ms later, hides the label and restarts the dismiss timer.
     */
    fun hideSeekPosition(event: KeyEvent) {
        if (isSeeking) {
            handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_SEEK_DELAY, 500L)
            isSeeking = false
        }
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_DISMISS, SHOWING_DURATION)
        seek_position_textview.visibility = View.INVISIBLE
    }

    /**
     * Stops both refresh loops; pending seek and dismiss messages still run.
     */
    fun stopRefresh() {
        handler.removeMessages(HANDLER_MESSAGE_REFRESH_POSITION)
        handler.removeMessages(HANDLER_MESSAGE_REFRESH_PROGRESS)
    }

    fun getPosition(): Long {
        return currentProgram.startTime + position
    }

    companion object {
        const val SHOWING_DURATION = 5000L //显示时长
        const val REFRESH_INTERNAL = 500L //刷新间隔

        const val HANDLER_MESSAGE_REFRESH_POSITION = 1001 //更新当前播放位置
        const val HANDLER_MESSAGE_REFRESH_PROGRESS = 1002
        const val HANDLER_MESSAGE_SEEK_DELAY = 1003
        const val HANDLER_MESSAGE_DISMISS = 1004//消失

        /**
         * Counts a fixed 500 ms per tick instead of asking the player. It reschedules itself
         * before the end check, so once position reaches duration (for duration of at least 1),
         * onPlaybackEnd fires on every tick until the loop is removed.
         */
        fun refreshPosition(seekBar: AiPlayerSeekBar) {
            seekBar.position += REFRESH_INTERNAL
            Log.i("AiPlayerSeekBar", "refreshPosition: position = ${seekBar.position}, duration = ${seekBar.duration}")
            seekBar.handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_POSITION, REFRESH_INTERNAL)
            if ((1 <= seekBar.duration) && (seekBar.position >= seekBar.duration)) {
                seekBar.listener?.onPlaybackEnd()
            }
            seekBar.current_position_textview.text = if (!seekBar.isTimeShifted) TimeManager.getInstance().formatTime(seekBar.position) else TimeManager.getInstance().formatTime(seekBar.currentProgram.startTime + seekBar.position)
        }

        /**
         * A non-positive duration ends this loop without rescheduling.
         */
        fun refreshProgress(seekBar: AiPlayerSeekBar) {
            Log.i("AiPlayerSeekBar", "refreshProgress: ")
            if (seekBar.duration <= 0) {
                Log.i("AiPlayerSeekBar", "refreshProgress: mDuration = ${seekBar.duration}")
                return
            }
            seekBar.seekbar.progress = (seekBar.position * 100 / seekBar.duration).toInt()
            seekBar.handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_REFRESH_PROGRESS, REFRESH_INTERNAL)
        }

        /**
         * Example: progress 31 of 1,800,000 ms sets position to 558,000 and seeks to startTime +
         * 558,000. It restarts the progress loop but leaves the position loop as it is.
         */
        fun seekByProgress(seekBar: AiPlayerSeekBar) {
            Log.i("AiPlayerSeekBar", "seekByProgress: ")
            val duration = seekBar.duration
            seekBar.position = seekBar.seekbar.progress * duration / 100

            AiTvPlayer.getInstance().seekTo(seekBar.currentProgram.startTime + seekBar.position)
            seekBar.handler.removeMessages(HANDLER_MESSAGE_REFRESH_PROGRESS)
            seekBar.handler.sendEmptyMessage(HANDLER_MESSAGE_REFRESH_PROGRESS)
            seekBar.pause_button.isSelected = false
        }

    }

    /**
     * Handler() binds to the looper of the thread that creates it. The weak reference lets the
     * view be collected while messages are pending; messages for a collected view are dropped.
     */
    class SeekHandler(aiPlayerSeekBar: AiPlayerSeekBar) : Handler() {

        private val seekBarRef: WeakReference<AiPlayerSeekBar> = WeakReference(aiPlayerSeekBar)
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                HANDLER_MESSAGE_REFRESH_POSITION -> {
                    seekBarRef.get()?.let { seekBar -> refreshPosition(seekBar) }
                }
                HANDLER_MESSAGE_REFRESH_PROGRESS -> {
                    seekBarRef.get()?.let { seekBar -> refreshProgress(seekBar) }
                }
                HANDLER_MESSAGE_SEEK_DELAY -> {
                    seekBarRef.get()?.let { seekBar -> seekByProgress(seekBar) }
                }
                HANDLER_MESSAGE_DISMISS -> {
                    seekBarRef.get()?.dismiss()
                }
            }
        }
    }

    /**
     * onPlaybackEnd comes from refreshPosition, and onClose from CloseClickListener.
     */
    interface SeekBarListener {
        fun onClose()
        fun onPlaybackEnd()
    }
}
