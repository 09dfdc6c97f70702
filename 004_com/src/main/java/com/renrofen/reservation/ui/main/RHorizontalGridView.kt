/*
 * Extends the leanback HorizontalGridView to throttle left and right key presses and to shake the
 * focused view when a D-pad press has no target. On each key-down it searches for the next
 * focusable view inside this grid. A null result consumes the event and shakes the current focus
 * horizontally or vertically; otherwise the event goes on to the normal grid handling.
 */
package com.renrofen.reservation.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import androidx.leanback.widget.HorizontalGridView
import com.renrofen.utils.ShakeUtil

open class RHorizontalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "RHorizontalGridView"
        private const val FOCUS_MOVE_DELAY: Long = 300
    }

    /**
     * Uptime of the last accepted left or right press; up and down presses are not throttled.
     */
    private var lastFocusMoveTime: Long = 0

    init {
        initialize(context, attrs)
    }


    @SuppressLint("RestrictedApi")
    private fun initialize(context: Context, attrs: AttributeSet?) {


    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        event?.apply {
            if (action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    val currentTime = SystemClock.uptimeMillis()
                    // With presses at 1000, 1200 and 1300 ms, the 1200 press is swallowed without
                    // updating the time, and 1300 passes because 300 is not under the delay.
                    if (currentTime - lastFocusMoveTime < FOCUS_MOVE_DELAY) {
                        return true
                    }
                    lastFocusMoveTime = currentTime
                }
                // Focus is looked up in the whole window; with no focused view the key takes the
                // default path.
                val currentFocus = this@RHorizontalGridView.rootView.findFocus()
                    ?: return super.dispatchKeyEvent(event)
                val map = mapOf(
                    KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
                    KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
                    KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP
                )
                // Keys other than the four arrows, such as center, go straight to default
                // handling.
                val direction = map[keyCode] ?: return super.dispatchKeyEvent(event)
                // Only views inside this grid are candidates, so at an edge the result is null and
                // the press is consumed with a shake instead of leaving the grid.
                val result = FocusFinder.getInstance().findNextFocus(
                    this@RHorizontalGridView, currentFocus, direction
                )

                if (result == null && (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
                    ShakeUtil.getInstance().startHorizontalShake(currentFocus)
                    return true
                }
                if (result == null) {
                    ShakeUtil.getInstance().startVerticalShake(currentFocus)
                    return true
                }
            }
        }


        // Key-up events, null events and presses with a found target reach here.
        return super.dispatchKeyEvent(event)
    }


}
