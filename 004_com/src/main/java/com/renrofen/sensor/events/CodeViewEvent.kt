/*
 * Models the codeView exposure event as nullable string properties, each annotated with its sensor
 * key, built around a sensor target that is handed to the base class.
 */
package com.renrofen.sensor.events

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.pagevalue.PageTypeResolver
import com.renrofen.sensor.AbsSensorData
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField

@SensorEvent(eventName = "codeView", description = "二维码曝光事件")
class CodeViewEvent : AbsSensorData {

    constructor(sensorTarget: ISensorTarget?) : super(sensorTarget)

    @SensorField(key = "scene", description = "场景")
    var scene: String? = null

    @SensorField(key = "codeategory", description = "二维码类别")
    var codeCategory: String? = null

    /**
     * The key uses uppercase ID while the property is codePageId, so renaming the property leaves
     * the key string unchanged.
     */
    @SensorField(key = "codePageID", description = "上级页面ID")
    var codePageId: String? = null

    @SensorField(key = "codePageName", description = "上级页面名称")
    var codePageName: String? = null

    /**
     * This is the only field here whose annotation names a getter class, PageTypeResolver; the
     * property itself still starts as null.
     */
    @SensorField(key = "codePageType", description = "上级页面类型", getter = PageTypeResolver::class)
    var codePageType: String? = null

    @SensorField(key = "substanceid", description = "二维码类别")
    var substanceId: String? = null

    @SensorField(key = "substancename", description = "二维码类别")
    var substanceName: String? = null


}
