/*
 * Declares the changeAccount event model. A nullable sensor target is passed to the base class,
 * and two nullable string fields carry the trigger moment and the previous user id.
 */
package com.renrofen.sensor.events

import com.renrofen.lib.sensor.ISensorTarget
import com.renrofen.sensor.AbsSensorData
import com.renrofen.sensor.annotation.SensorEvent
import com.renrofen.sensor.annotation.SensorField

/// *********** 神策统计数据模型 **************
/// *****************************************

@SensorEvent(eventName = "changeAccount",
        description = """切换账号
 触发场景：在账号记忆登录页切换账号是触发 
 1. 用户切换账号时上报开始切换 
 2. 切换账号完成后上报 
 """
)
class ChangeAccountEvent : AbsSensorData {

    constructor(sensorTarget: ISensorTarget?) : super(sensorTarget)

    /**
     * Per its description, this holds either the start moment or the success moment, and it stays
     * null until the caller sets it.
     */
    @SensorField(key = "triggerType", description = "触发时机\n 开始切换、切换成功")
    var triggerType : String? = null

    @SensorField(key = "oldUserid", description = "切换前userid，切换成功时候上报")
    var oldUserid  : String? = null
}
