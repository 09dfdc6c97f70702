/*
 * Shows a TV playback overlay with a progress bar, time labels and a pause button for the current
 * AiProgram, and turns remote-control left and right presses into seeks on AiTvPlayer.
 * setCurrentProgram derives the playing offset and length from the program's start, end and
 * history times. One SeekBarHandler then drives every timed step as a message: position ticks,
 * progress redraws, the seek that fires after the keys are released, and auto-dismiss. setCallBack
 * must run before show, dismiss or showWithKey, because those use the lateinit mAiPlayerView.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.renrofen.cboxtv.R
import com.renrofen.logging.Logger
import com.renrofen.plugin.aitv.bean.AiProgram
import com.renrofen.plugin.aitv.player.AiTvPlayer
import com.renrofen.aitv2.player.utils.AiTvTimeUtils
import java.lang.ref.WeakReference

class AiPlayerSeekBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), PlayerOverlay {

    companion object {
        private const val TAG = "AiPlayerSeekBar"

        // 更新当前播放时间
        private const val MSG_UPDATE_POSITION = 1001
        /**
         * Handler delays are in milliseconds. Each position tick also adds POSITION_INTERVAL to
         * position, so the shown time is estimated by counting ticks rather than read from the
         * player.
         */
        private const val POSITION_INTERVAL = 500L
        // 更新进度条
        private const val MSG_UPDATE_PROGRESS = 1002
        private const val PROGRESS_INTERVAL = 500L
        // SEEK TO
        private const val MSG_SEEK_END = 1003
        /**
         * Every left or right press removes a pending MSG_SEEK_END, so the real seek runs only
         * once 500 ms pass after the last key release.
         */
        private const val SEEK_END_DELAY = 500L
        // 界面消失
        private const val MSG_DISMISS = 1004
        private const val DISMISS_DELAY = 5000L
    }

    private var program: AiProgram? = null
    /**
     * Offset in ms from program.startTime. It is kept by refreshPosition ticks and reset by seeks
     * and setCurrentProgram.
     */
    private var position: Long = 0
    private var duration: Long = 0

    /**
     * True when the program's endTime is still in the future. Labels then show absolute times
     * (startTime + offset) instead of offsets from zero.
     */
    private var isLive: Boolean = false

    private lateinit var mAiPlayerView: AiPlayerView
    private var callBack: SeekBarCallback? = null

    /**
     * Set by handleKeyDown so that only the handleKeyUp that ends a seek schedules MSG_SEEK_END.
     */
    private var seeking = false

    init {
        LayoutInflater.from(context).inflate(R.layout.ai_player_seekbar, this)
        findViewById<SeekBar>(R.id.seekbar).nextFocusDownId = R.id.left_button
        // Any focus change restarts the 5 s dismiss countdown. Gaining focus shows the thumb and
        // grows the bar vertically from half height. Losing focus reverses this. fillAfter keeps
        // the end scale.
        findViewById<SeekBar>(R.id.seekbar).onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            handler.removeMessages(MSG_DISMISS)
            handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY)
            val layoutParams = findViewById<SeekBar>(R.id.seekbar).layoutParams as LayoutParams
            if (hasFocus) {
                findViewById<SeekBar>(R.id.seekbar).thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb)
                layoutParams.topMargin = resources.getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_900px)
                val scaleAnimation = ScaleAnimation(1.0f, 1.0f, 0.5f, 1.0f)
                scaleAnimation.fillAfter = true
                findViewById<SeekBar>(R.id.seekbar).startAnimation(scaleAnimation)
            } else {
                findViewById<SeekBar>(R.id.seekbar).thumb = resources.getDrawable(R.drawable.ai_seekbar_thumb_transparent)
                layoutParams.topMargin = resources.getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_908px)
                val scaleAnimation = ScaleAnimation(1.0f, 1.0f, 1.0f, 0.5f)
                scaleAnimation.fillAfter = true
                findViewById<SeekBar>(R.id.seekbar).startAnimation(scaleAnimation)
            }
            // The changed topMargin only takes effect when the params are set again, and this is
            // done in a posted runnable rather than inline.
            findViewById<SeekBar>(R.id.seekbar).post(object: Runnable {
                override fun run() {
                    findViewById<SeekBar>(R.id.seekbar).layoutParams = layoutParams
                }

            })
        }
        findViewById<ImageButton>(R.id.pause_button).nextFocusRightId = R.id.program_list_button
        // The selected state marks "paused". During an ad or while loading, a click only clears it
        // and leaves playback alone.
        findViewById<ImageButton>(R.id.pause_button).setOnClickListener { v ->
            handler.removeMessages(MSG_DISMISS)
            handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY)
            if (AiTvPlayer.getInstance().isADPlaying || AiTvPlayer.getInstance().isLoading()) {
                v.isSelected = false
                return@setOnClickListener
            }
            // Pausing stops the position ticks. Resuming restarts them at once.
            handler.removeMessages(MSG_UPDATE_POSITION)
            if (AiTvPlayer.getInstance().isPlaying) {
                AiTvPlayer.getInstance().pauseVideo()
                v.isSelected = true
            } else {
                AiTvPlayer.getInstance().start()
                handler.sendEmptyMessage(MSG_UPDATE_POSITION)
                v.isSelected = false
            }
        }
    }

    override fun show() {
        Logger.log(TAG, "show: ")
        // Returns early when already visible, so repeated calls neither steal focus nor reset the
        // dismiss timer.
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        bringToFront()
        findViewById<SeekBar>(R.id.seekbar).requestFocus()
        // Reports 1 to mAiPlayerView on show. dismiss reports 0.
        mAiPlayerView.setShowingView(1)
        handler.removeMessages(MSG_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY)
    }

    override fun dismiss() {
        Logger.log(TAG, "dismiss: ")
        if (visibility != View.VISIBLE) {
            return
        }
        mAiPlayerView.setShowingView(0)
        visibility = View.INVISIBLE
    }

    override fun release() {
        Logger.log(TAG, "release: ")
        position = 0
        duration = 0
        // Drops every pending tick, seek and dismiss message. program is kept.
        handler.removeCallbacksAndMessages(null)
        callBack = null
        isLive = false
    }

    override fun changeFullScreenStatus(fullScreenStatus: Boolean) {
        // Only leaving full screen (false) does anything. A paused program is resumed, except
        // during an ad or while loading.
        if (!fullScreenStatus) {
            if (AiTvPlayer.getInstance().isADPlaying || AiTvPlayer.getInstance().isLoading()) {
                findViewById<ImageButton>(R.id.pause_button).isSelected = false
                return
            }
            // Leaving full screen resumes a paused program
            if (!AiTvPlayer.getInstance().isPlaying) {
                AiTvPlayer.getInstance().start()
                handler.removeMessages(MSG_UPDATE_POSITION)
                handler.sendEmptyMessage(MSG_UPDATE_POSITION)
                findViewById<ImageButton>(R.id.pause_button).isSelected = false
            }
        }
    }

    override fun setCurrentProgram(aiProgram: AiProgram) {
        Logger.log(TAG, "setCurrentProgram: $aiProgram")
        findViewById<ImageButton>(R.id.pause_button).isSelected = false
        this.program = aiProgram
        // Stops all loops from the previous program. Position and progress ticks stay off until
        // onVideoBufferEnd posts them again.
        handler.removeCallbacksAndMessages(null)
        // Example: startTime 1000, endTime 61000 gives a duration of 60000. When live, the
        // duration label shows endTime instead.
        isLive = aiProgram.endTime > AiTvTimeUtils.getInstance().currentTimeMillis()
        duration = this.program?.run {
            return@run endTime - startTime
        } ?: 0
        findViewById<TextView>(R.id.duration_textview).text = AiTvTimeUtils.getInstance()
                .timeFormat(if (isLive) aiProgram.endTime else duration)
        findViewById<TextView>(R.id.program_title).text = String.format(resources.getString(R.string.current_program), aiProgram.title)
        // A history of 0 means start from the beginning. Otherwise history is an absolute time.
        // With history 31000 the position is 30000 and the progress is 30000*100/60000 = 50.
        if (aiProgram.history == 0L) {
            position = 0
            findViewById<TextView>(R.id.current_position_textview).text = if (isLive) AiTvTimeUtils.getInstance()
                    .timeFormat(aiProgram.startTime)
            else resources.getString(R.string.time_format_0)
        } else {
            position = aiProgram.history - aiProgram.startTime
            findViewById<TextView>(R.id.current_position_textview).text = if (isLive) AiTvTimeUtils.getInstance()
                    .timeFormat(aiProgram.history)
            else AiTvTimeUtils.getInstance().timeFormat(position)
        }
        // Progress is a percentage of duration. The check avoids dividing by zero when endTime
        // equals startTime.
        if (duration != 0L) {
            findViewById<SeekBar>(R.id.seekbar).progress = (position * 100 / duration).toInt()
        } else {
            findViewById<SeekBar>(R.id.seekbar).progress = 0
        }
    }

    /**
     * Any key pauses auto-dismiss until handleKeyUp schedules it again. Only left and right on the
     * focused bar count as seeking. They also stop the progress ticks, so the bar is not redrawn
     * under the user.
     */
    fun handleKeyDown(event: KeyEvent): Boolean {
        handler.removeMessages(MSG_DISMISS)
        if (findViewById<SeekBar>(R.id.seekbar).isFocused &&
                (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            handler.removeMessages(MSG_SEEK_END)
            handler.removeMessages(MSG_UPDATE_PROGRESS)
            seeking = true
            return refreshSeekPosition(event)
        }
        return false
    }

    /**
     * The seek is applied 500 ms after release. The floating seek label is hidden, and the dismiss
     * countdown restarts.
     */
    fun handleKeyUp(event: KeyEvent) {
        if (seeking) {
            handler.sendEmptyMessageDelayed(MSG_SEEK_END, SEEK_END_DELAY)
            seeking = false
        }
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY)
        findViewById<TextView>(R.id.seek_position_textview).visibility = View.INVISIBLE
    }

    /**
     * Previews the target of one 1% step in the floating label and returns the value handleKeyDown
     * passes on. It never changes the bar's progress itself. seekByProgress later reads whatever
     * progress the bar holds. Without a program it returns false.
     */
    private fun refreshSeekPosition(event: KeyEvent): Boolean {
        Logger.log(TAG, "refreshSeekPosition: ")
        return program?.run {
            val progress = findViewById<SeekBar>(R.id.seekbar).progress
            var progressNew = progress
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT && progress > 0) {
                progressNew -= 1
            } else if (event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && progress < 100) {
                progressNew += 1
            }

            // Example: duration 60000, progress 50, RIGHT gives progressNew 51 and seekPosition
            // 30600.
            val seekPosition = progressNew * duration / 100

            // A target at or past the current time is shown one step back, and true is returned.
            // With startTime 1000 and now below 31600, the label shows the time for step 50, i.e.
            // 30000 into the program.
            return@run if (startTime + seekPosition >= AiTvTimeUtils.getInstance().currentTimeMillis()) {
                val seekPositionNew = (progressNew - 1) * duration / 100
                findViewById<TextView>(R.id.seek_position_textview).text = if (isLive) AiTvTimeUtils.getInstance()
                        .timeFormat(startTime + seekPositionNew)
                else AiTvTimeUtils.getInstance().timeFormat(seekPositionNew)
                // The label follows the thumb. The width_43px offset is added to the bar width
                // scaled by the step, so a 1000 px bar at step 50 adds 500 px.
                val leftMargin = resources.getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_43px) +
                        findViewById<SeekBar>(R.id.seekbar).width * (progressNew - 1) / 100
                var layoutParams = findViewById<TextView>(R.id.seek_position_textview).layoutParams as LayoutParams
                layoutParams.leftMargin = leftMargin
                findViewById<TextView>(R.id.seek_position_textview).layoutParams = layoutParams
                findViewById<TextView>(R.id.seek_position_textview).visibility = View.VISIBLE
                true
            } else {
                findViewById<TextView>(R.id.seek_position_textview).text = if (isLive) AiTvTimeUtils.getInstance()
                        .timeFormat(startTime + seekPosition)
                else AiTvTimeUtils.getInstance().timeFormat(seekPosition)
                val leftMargin = resources.getDimensionPixelOffset(com.garrora.ai21.R.dimen.width_43px) +
                        (findViewById<SeekBar>(R.id.seekbar).width * progressNew / 100)
                var layoutParams = findViewById<TextView>(R.id.seek_position_textview).layoutParams as LayoutParams
                layoutParams.leftMargin = leftMargin
                findViewById<TextView>(R.id.seek_position_textview).layoutParams = layoutParams
                findViewById<TextView>(R.id.seek_position_textview).visibility = View.VISIBLE
                false
            }
        } ?: false
    }

    /**
     * Reschedules itself before the completion check, so ticks keep coming until messages are
     * removed. onProgramCompletion is called on each tick where the position has reached a
     * non-zero duration.
     */
    private fun refreshPosition() {
        program?.run {
            position += POSITION_INTERVAL
            Logger.log(TAG, "refreshPosition: position = $position, duration = $duration")
            handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, POSITION_INTERVAL)
            if (1 <= duration && position >= duration) {
                callBack?.onProgramCompletion()
            }
            findViewById<TextView>(R.id.current_position_textview).text = if (isLive) AiTvTimeUtils.getInstance()
                    .timeFormat(startTime + position)
            else AiTvTimeUtils.getInstance().timeFormat(position)
        }
    }

    /**
     * Redraws the bar from the tick-estimated position every 500 ms. With a zero or negative
     * duration the loop ends without rescheduling.
     */
    private fun refreshProgress() {
        Logger.log(TAG, "refreshProgress: ")
        if (duration <= 0) {
            Logger.log(TAG, "refreshProgress: mDuration = $duration")
            return
        }
        findViewById<SeekBar>(R.id.seekbar).progress = (position * 100 / duration).toInt()
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL)
    }

    /**
     * Converts the bar's percentage back to an offset and seeks to an absolute time. Example:
     * progress 25 with duration 60000 gives position 15000 and seekTo(startTime + 15000). Playback
     * counts as unpaused afterwards.
     */
    private fun seekByProgress() {
        program?.run {
            Logger.log(TAG, "seekByProgress: ")
            position = duration * findViewById<SeekBar>(R.id.seekbar).progress / 100
            AiTvPlayer.getInstance().seekTo(startTime + position)
            findViewById<ImageButton>(R.id.pause_button).isSelected = false
        }
    }

    /**
     * Must run before show, dismiss or showWithKey, since they use mAiPlayerView. The program list
     * button forwards its clicks to callBack.
     */
    fun setCallBack(callBack: SeekBarCallback, aiPlayerView: AiPlayerView) {
        findViewById<ImageButton>(R.id.program_list_button).setOnClickListener(ProgramListClickListener(callBack))
        this.callBack = callBack
        this.mAiPlayerView = aiPlayerView
    }

    interface SeekBarCallback {
        fun onProgramCompletion()

        fun onProgramListButtonClick()
    }

    private class ProgramListClickListener(private val callBack: SeekBarCallback) : View.OnClickListener {
        override fun onClick(v: View?) {
            callBack.onProgramListButtonClick()
        }
    }

    /**
     * The weak reference lets queued messages outlive the view without keeping it alive. Messages
     * that arrive after the view is gone are ignored. The no-argument Handler binds to the looper
     * of the thread that creates the view.
     */
    class SeekBarHandler(aiPlayerSeekBar: AiPlayerSeekBar) : Handler() {
        private val seekBarReference = WeakReference(aiPlayerSeekBar)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_UPDATE_POSITION -> seekBarReference.get()?.refreshPosition()
                MSG_UPDATE_PROGRESS -> seekBarReference.get()?.refreshProgress()
                MSG_SEEK_END -> seekBarReference.get()?.seekByProgress()
                MSG_DISMISS -> seekBarReference.get()?.dismiss()

            }
        }
    }

    private val handler = SeekBarHandler(this)

    /**
     * Restarts both the position and progress loops after a 500 ms delay. Any pending copies are
     * removed first, so only one loop of each runs.
     */
    fun onVideoBufferEnd() {
        Logger.log(TAG, "onVideoBufferEnd: ")
        handler.removeMessages(MSG_UPDATE_POSITION)
        handler.sendEmptyMessageDelayed(MSG_UPDATE_POSITION, POSITION_INTERVAL)
        handler.removeMessages(MSG_UPDATE_PROGRESS)
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_INTERVAL)
    }

    /**
     * Stops only the position and progress loops. Pending seek and dismiss messages still run.
     */
    fun stopTimers() {
        handler.removeMessages(MSG_UPDATE_POSITION)
        handler.removeMessages(MSG_UPDATE_PROGRESS)
    }

    /**
     * Returns the absolute playback time estimated from the ticks, or 0 when no program is set.
     */
    fun getPosition(): Long {
        return program?.run { startTime + position } ?: 0
    }

    /**
     * Resets only the offset and labels to zero. The player itself is not seeked.
     */
    fun jumpToStart() {
        Logger.log(TAG, "jumpToStart: ")
        position = 0
        findViewById<SeekBar>(R.id.seekbar).progress = 0
        findViewById<TextView>(R.id.current_position_textview).text = resources.getString(R.string.time_format_0)
        findViewById<TextView>(R.id.seek_position_textview).text = resources.getString(R.string.time_format_0)
    }

    /**
     * Like show, but this path does not focus the seek bar. When the overlay was opened by
     * releasing ENTER or DPAD_CENTER, it focuses and clicks the pause button, so the same press
     * also toggles play and pause.
     */
    fun showWithKey(keyCode: Int, event: KeyEvent) {
        Logger.log(TAG, "show: ${event.action} ${keyCode}")
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        bringToFront()
        if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            findViewById<ImageButton>(R.id.pause_button).requestFocus()
            findViewById<ImageButton>(R.id.pause_button).performClick()
        }
        mAiPlayerView.setShowingView(1)
        handler.removeMessages(MSG_DISMISS)
        handler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY)
    }

}
