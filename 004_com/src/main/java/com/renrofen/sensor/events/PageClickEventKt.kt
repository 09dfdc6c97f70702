/*
 * Builds, fills and tracks a PageClickEvent from any Context, passing a null target through.
 */
package com.renrofen.sensor.events

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

/**
 * 页面点击事件
 */
fun Context.sendPageClick(block:PageClickEvent.()->Unit){
    PageClickEvent(SensorDataSdk.getSensorTarget(this)).apply {
        block.invoke(this)
    }.track(this)
}
