/*
 * Tracks whether the screen is being touched. A press sets the flag, and a release clears it 300
 * ms later through a reset task that is posted to and cancelled on MainThreadPoster. isTouchMode
 * reads the flag.
 */
package com.renrofen

import android.view.MotionEvent
import com.renrofen.user.log.TagLogger

/**
 * 监听设备触摸的按下与释放变化，并维护对应的触摸模式标志
 */
object TouchModeManager {
    private val logger: TagLogger = TagLogger.create("TouchScreen")

    private var touchMode = false
    private val touchResetTask: Runnable = Runnable { resetTouchMode() }

    @JvmStatic
    fun isTouchMode(): Boolean {
        return touchMode
    }

    @JvmStatic
    fun onTouchEvent(event: MotionEvent) {
        // Multi-touch pointer actions such as ACTION_POINTER_DOWN match none of these cases and
        // only log a warning.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                logger.i("Touch down")
                // Cancelling first stops a reset posted by an earlier release from clearing the
                // flag during this new touch.
                MainThreadPoster.getInstance().removeCallback(touchResetTask)
                setTouchMode(true)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                logger.i("Touch up or cancel")
                MainThreadPoster.getInstance().postDelayed(touchResetTask, 300)
            }
            MotionEvent.ACTION_MOVE -> MainThreadPoster.getInstance().removeCallback(touchResetTask)
            else -> logger.w("Unknown touch event: ${event.action}")
        }
    }

    private fun resetTouchMode() {
        setTouchMode(false)
    }

    @JvmStatic
    private fun setTouchMode(enabled: Boolean) {
        touchMode = enabled
        logger.i("setTouchMode: $enabled")
    }

}
