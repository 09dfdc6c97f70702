/*
 * Declares the "pageExposure" payload as five nullable string fields, each bound by @SensorField
 * to its key.
 */
package com.renrofen.sensor.events

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.sensor.AbsSensorData
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField

@SensorEvent(eventName = "pageExposure", description = "页面曝光")
class PageExposureEvent(sensorTarget: ISensorTarget?) : AbsSensorData(sensorTarget){

    @SensorField(key = "scene", description = "场景")
    var scene: String? = null

    @SensorField(key = "pagename", description = "页面名称")
    var pageName: String? = null

    /**
     * loginInfo and info report under the keys "loginMsg" and "msg", not under their property
     * names.
     */
    @SensorField(key = "loginMsg", description = "登录信息")
    var loginInfo: String? = null

    @SensorField(key = "page_id", description = "页面ID")
    var pageId: String? = null

    @SensorField(key = "msg", description = "信息")
    var info:String? = null


}
