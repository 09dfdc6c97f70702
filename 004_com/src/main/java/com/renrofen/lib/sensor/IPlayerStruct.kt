/*
 * Declares a player-tracking contract that groups keyed value storage, event tracking with
 * optional JSON, playback state transitions with a heartbeat, and play-length queries returned as
 * Long.
 */
package com.renrofen.lib.sensor

import org.json.JSONException
import org.json.JSONObject

interface IPlayerStruct {

    fun putValue(key: String, value: Any?)

    fun putValue(keys: Array<String>)

    fun trackEvent(event: String, jsonObject: JSONObject?)

    fun trackEvent(event:String)

    @Throws(JSONException::class)
    fun getValues(params: Array<String>): JSONObject

    @Throws(JSONException::class)
    fun getValuesWithoutEmpty(params: Array<String>): JSONObject

    /**
     * A call that passes only params resolves to the one-argument overload below, because Kotlin
     * prefers a candidate that needs no default argument.
     */
    @Throws(JSONException::class)
    fun save(params: Array<String>, json: JSONObject? = null)

    @Throws(JSONException::class)
    fun save(params: Array<String>)

    @Throws(JSONException::class)
    fun keep(json: JSONObject?)

    fun buffer()

    fun seek()

    fun start(isAd: Boolean)

    fun pause()

    fun stop()

    fun playContinue()

    fun playTure()

    fun playHeartbeat()

    fun clear()

    fun getPlayLengthWithAd(): Long

    fun getPlayLengthWithoutAd(): Long

    fun getPlayLengthForHeartbeat(hearBeatTime:Long):Long

}
