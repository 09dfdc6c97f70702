/*
 * Creates a ChangeAccountEvent from this context's sensor target, runs the caller's block to fill
 * its fields, then tracks it.
 */
package com.renrofen.sensor.events

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

@JvmName("ChangeAccountEventTrack")
inline fun Context.trackChangeAccount(block: ( ChangeAccountEvent.() -> Unit)) {
    val event = ChangeAccountEvent(SensorDataSdk.getSensorTarget(this))
    block(event)
    event.track(this)
}
