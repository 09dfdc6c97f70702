/*
 * Callback contract for tracked events: receives each event with its params and answers per-event
 * flush questions.
 */
package com.renrofen.lib.sensor

import org.json.JSONObject

interface SensorHandler {
    fun onTrackEventHandler(event : String,params : JSONObject?)

    /**
     * 关闭强制Flush到数据埋点的事件列表
     */
    fun disableStopTrackThreadEvent(event : String) : Boolean

    /**
     * 主动线程上传的事件列表
     */
    fun needFlushEvent(event : String) : Boolean
}
