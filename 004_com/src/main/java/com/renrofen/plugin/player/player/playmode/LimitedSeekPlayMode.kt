/*
 * Play mode that blocks seeking. It consumes Left and Right key presses and, on key release, logs
 * the refusal and shows a short toast. The toast is limited to one every 3000 ms.
 */
package com.renrofen.plugin.player.player.playmode

import android.view.KeyEvent
import android.widget.Toast
import com.renrofen.TimeUtils2
import com.renrofen.log.TvLogHelper
import com.renrofen.libs.Libs

/**
 * 本内容不支持快进快退
 */
class LimitedSeekPlayMode : PlayMode {
    private val tag = "RaceAlternateCloseMode"
    override fun isLimited(): Boolean = true

    override fun isFullSeek(): Boolean = false

    private var lastToastTime = 0L

    override fun onKeyEvent(event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (event.action == KeyEvent.ACTION_UP) {
                    TvLogHelper.e(tag, "本内容不支持快进快退")
                    // Toast throttle: after a toast at time t, a release at t+2000 shows nothing,
                    // and one at t+3001 shows the toast again and moves lastToastTime forward.
                    if (TimeUtils2.currentTimeMillis() - lastToastTime > 3000) {
                        lastToastTime = TimeUtils2.currentTimeMillis()
                        Toast.makeText(Libs.get().context, "本内容不支持快进快退", Toast.LENGTH_SHORT).show()
                    }
                }
                // Left and Right are consumed on both down and up, even when no toast is shown;
                // every other key returns false.
                return true
            }
        }
        return false
    }
}
