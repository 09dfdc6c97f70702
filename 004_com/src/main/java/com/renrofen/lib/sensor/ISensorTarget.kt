/*
 * Declares a keyed sensor target. It reads and writes values and config by key, begins and ends a
 * nested sub-target, and passes parameters on to the next target. It also tracks events through
 * several overloads and exposes an optional player struct, a mutable data store, public values and
 * a tracking thread.
 */
package com.renrofen.lib.sensor

import android.content.Context
import org.json.JSONException
import org.json.JSONObject

interface ISensorTarget {

    fun getSensorKey():String

    fun destroy()

    fun getValue(key: String): Any?

    fun <T> getValue(key: String, defValue: T): T

    fun putValue(key: String, value: Any?)

    fun putValue(params: Array<String>)

    fun addConfig(key: String, value: Any)

    fun getConfig(key: String, defValue: Any): Any

    fun <T> findValue(param: String, defValue: T): T

    fun findValue(param: String): Any?

    fun setNextSensorParam(jsonObject: JSONObject?)

    @Throws(JSONException::class)
    fun setNextSensorParam(params: Array<String>?)

    val isDestroyed: Boolean

    fun getSubSensorTarget():ISensorTarget?

    fun beginSubSensorTarget(context: Context?): ISensorTarget?

    fun endSubSensorTarget()

    /**
     * trackEvent(event, json) and trackEvent(event) bind to the overloads without defaults, so
     * these two are reached only when the flag is passed explicitly.
     */
    fun trackEvent(event: String,jsonObject: JSONObject?, disableStopTrackEvent: Boolean = false)

    fun trackEvent(event: String, disableStopTrackEvent: Boolean = false)

    fun trackOriginalSensorEvent(event: String, jsonObject: JSONObject?)

    fun trackEvent(event: String,jsonObject: JSONObject?)

    fun trackEvent(event: String)

    val playerObj: IPlayerStruct?

    val dataStore: MutableMap<String, Any>

    fun setPubValue( vararg values: SensorDataSdk.PubData)

    fun beginTrackThread()

    fun stopTrackThread()

}
