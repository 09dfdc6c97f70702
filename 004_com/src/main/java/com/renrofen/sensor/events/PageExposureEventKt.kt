/*
 * Sends a PageExposureEvent, either filled freely by a lambda or with just scene, page name and
 * page id.
 */
package com.renrofen.sensor.events

import android.content.Context
import com.renrofen.lib.sensor.SensorDataSdk

/**
 * 实现页面埋点信息回调方法
 */
fun Context.sendPageExposure(block:PageExposureEvent.()->Unit){
    PageExposureEvent(SensorDataSdk.getSensorTarget(this)).apply {
        block.invoke(this)
    }.track(this)

}

/**
 * 无埋点目标时不发送
 */
fun sendPageExposureFields(context: Context, scene:String?="",pageName:String?="",pageId:String?="") {
    // When there is no sensor target, nothing is built or tracked. An explicit null argument
    // overrides the empty-string default.
    SensorDataSdk.getSensorTarget(context)?.let {
     PageExposureEvent(it).apply {
            this.scene=scene
            this.pageName=pageName
            this.pageId=pageId
        }.track(context)
    }
}
