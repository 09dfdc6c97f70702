/*
 * A timer task that, on every run, logs and calls launchVipOrPointOf with the bundle it was built
 * with.
 */
package com.renrofen.plugin.usercenter.view

import android.os.Bundle
import com.renrofen.log.TvLogHelper
import java.util.TimerTask

internal class PointFocusTimerTask(private val bundle: Bundle?) : TimerTask() {
    override fun run() {
        TvLogHelper.debug("LoginUtil", "轮询节目集权益")
        launchVipOrPointOf(bundle)
    }
}
