package com.renrofen.host.startup

import android.app.Application
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.ExecutorPool
import com.renrofen.libs.Libs
import com.renrofen.quitcktrack.QuickTrackingInitializer

/**
 * The start steps that may finish later, on the executor pool: the analytics SDKs. SensorData
 * queues the events tracked until it is ready (InitializeProvider asks SensorData.isInit()).
 */
class ASyncStartUp(private val application: Application) {

    fun run() {
        ExecutorPool.get().execute {
            SensorData.init(application, Libs.get().appKey, Libs.get().channelId)
            QuickTrackingInitializer.initialize(application)
        }
    }
}
