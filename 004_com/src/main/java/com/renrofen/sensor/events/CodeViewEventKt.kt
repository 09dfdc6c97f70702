/*
 * Builds a CodeViewEvent for this context's sensor target, applies block, then calls track on it.
 */
package com.renrofen.sensor.events

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

@JvmName("CodeViewEventTrack")
inline fun Context.trackCodeView(block: (CodeViewEvent.() -> Unit)) {
    val event = CodeViewEvent(SensorDataSdk.getSensorTarget(this))
    block(event)
    event.track(this)
}
