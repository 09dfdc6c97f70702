/*
 * Builds a ContentViewEvent from this context's sensor target, applies block, then calls track.
 */
package com.renrofen.sensor.events

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

@JvmName("ContentViewEventTrack")
inline fun Context.trackContentView(block: (ContentViewEvent.() -> Unit)) {
    val event = ContentViewEvent(SensorDataSdk.getSensorTarget(this))
    block(event)
    event.track(this)
}
