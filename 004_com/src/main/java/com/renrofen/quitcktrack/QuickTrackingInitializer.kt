/*
 * Runs the tracking delegate's pre-initialization and initialization at most once each, using two
 * independent atomic flags; initialize also pushes global properties. On API levels below 21 both
 * calls return without setting a flag, so isInitialized stays false.
 */
package com.renrofen.quitcktrack

import android.app.Application
import android.os.Build
import com.renrofen.log.TvLogHelper
import java.util.concurrent.atomic.AtomicBoolean

object QuickTrackingInitializer {

    private const val TAG = "QuickTrackingInitializer"

    private val preInitDone = AtomicBoolean(false)
    private val initDone = AtomicBoolean(false)

    @JvmStatic
    fun initialize(application: Application) {
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        // compareAndSet lets only the first caller proceed, even when calls race.
        if (!initDone.compareAndSet(false, true)) {
            return
        }
        QuickTrackingDelegate.init(application)
        QuickTrackingHelper.updateGlobalProperties(application)
        TvLogHelper.info(TAG, "init done")
    }

    @JvmStatic
    fun isInitialized(): Boolean {
        return initDone.get()
    }

    @JvmStatic
    fun preInitialize(application: Application) {
        if (Build.VERSION.SDK_INT < 21) {
            return
        }

        if (!preInitDone.compareAndSet(false, true)) {
            return
        }
        QuickTrackingDelegate.preInitialize(application)
        TvLogHelper.info(TAG, "preInit done")
    }
}
