/*
 * Holds one tracked target's private values and builds analytics events from them, falling back to
 * the public data PubDataCenter keeps for the same key. The trackEvent overloads take the
 * parameter names registered for an event in SensorConfig and fill each one from caller JSON, this
 * item's or its child's values, public data, a configured default or an empty string. They pass
 * the result to sendTrack, which caches it while paused or sends it through SensorsDataAPI.
 * Construction registers the key with PubDataCenter. After destroy, reads return null and writes
 * and tracking are ignored.
 */
package com.renrofen.lib.sensor

import android.content.Context
import android.util.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

open class SensorDataItem(
        private val key : String,
        private val clzName : String?) : ISensorTarget, IChildSensorTarget {

  private val tag : String
    get() = "SensorDataLib-Private-$clzName"

  /**
   * Event name and data held while tracking is paused, replayed through trackEvent by
   * beginTrackThread.
   */
  data class CatchEvent(val event : String, val data : JSONObject?)

  private val mDataStoreMap = mutableMapOf<String, Any>()
  override val dataStore : MutableMap<String, Any>
    get() = mDataStoreMap

  override var isDestroyed : Boolean = false
  private var disableTrackThread = false
  private val cacheTrackEventList = CopyOnWriteArrayList<CatchEvent>()

  private var mConfigMap : HashMap<String, Any>? = null
  private var sensorData : HashMap<String, Any?>? = null
  private var mSubSensorTarget : ISensorTarget? = null

  /**
   * Built with this item as its owner and set to null by destroy, so playerObj returns null from
   * then on.
   */
  private var playerStruct: IPlayerStruct? = PlayerStruct(this, clzName)

  init {
    // 发射创建事件
    PubDataCenter.create(key, clzName)
  }

  private fun printErrLog(msg : String) {
    SensorLog.e(tag, msg)
  }

  private fun printLog(info : String) {
    SensorLog.d(tag, info)
  }

  /**
   * For keys that Configuration marks as watched, logs the stack trace of the caller making the
   * update.
   */
  private fun checkIsWatchKey(key : String, value : Any?) {
    // watch key
    Configuration.get()?.apply {
      if (isWatchKey(key)) {
        val s = Log.getStackTraceString(Throwable("[SensorWatch:Key] update $key to $value stack ->"))
        printLog(s)
      }
    }
  }

  private fun checkSensorStackIsNull() {
    if (sensorData == null) {
      sensorData = HashMap()
    }
  }

  override fun setPubValue(vararg values : SensorDataSdk.PubData) {
    if (isDestroyed) {
      return
    }

    PubDataCenter.put(key, clzName, *values)

    values.forEach {
      checkIsWatchKey(it.key, it.value)
      // Inner values are also copied into this item's private data, so getValue finds them without
      // going to PubDataCenter.
      if (it.inner == true) {
        // update
        putValue(it.key, it.value)
      }
    }
  }

  override fun findValue(param : String) : Any? {
    var value = getValue(param)
    if (value == null) {
      val pub = PubDataCenter.find(key)
      // Lookup order is own or child value, then the public item for this key, then
      // PubDataCenter's lookup by key.
      value = if (pub != null) pub.findValue(key, param) else PubDataCenter.findValueByKey(key, param)
    }
    return value
  }

  override fun getValue(key : String) : Any? {
    return getValue(key, false)
  }

  override fun <T> getValue(key : String, defValue : T) : T {
    // Because T is erased, the cast is not checked here, so defValue is returned only when the
    // value is null.
    return getValue(key) as? T ?: defValue
  }

  override fun <T> findValue(param : String, defValue : T) : T {
    var value = getValue(param)
    if (value == null) {
      val pub = PubDataCenter.find(key)
      val pubData = if (pub != null) pub.findValue(key, param) else PubDataCenter.findValueByKey(key, param)
      value = pubData
    }
    return value as? T ?: defValue
  }

  override fun getValue(key : String, fromInner : Boolean) : Any? {
    if (isDestroyed) {
      return null
    }

    // A child target's value takes precedence unless fromInner is set.
    if (!fromInner) {
      // 如果 mSubSensorTarget 有个 key 则取对应的值, 调用 mSubSensorTarget 的 getValue()
      // mSubSensorTarget 有可能为空
      val sub = mSubSensorTarget?.getValue(key)
      if (sub != null) {
        return sub
      }
    }

    if (sensorData != null && sensorData!!.containsKey(key)) {
      val value = sensorData!![key]
      printLog("getValue key=$key value=$value")
      return value
    }
    return null
  }

  override fun putValue(key : String, value : Any?) {
    if (isDestroyed) {
      return
    }

    checkIsWatchKey(key, value)
    // The map is created on first write, since destroy sets it back to null.
    checkSensorStackIsNull()
    sensorData?.put(key, value)
    printLog("putValue key=$key value=$value")
  }

  override fun stopTrackThread() {
    disableTrackThread = true
  }

  override fun beginTrackThread() {
    printLog("beginTrackThread, send cacheTrackData to server")
    // The flag is cleared before replay so that sendTrack sends the replayed events instead of
    // caching them again.
    disableTrackThread = false
    cacheTrackEventList.forEach {
      trackEvent(it.event, it.data)
    }
    cacheTrackEventList.clear()
  }

  private fun checkIsWatchEvent(event : String) {
    Configuration.get()?.apply {
      if (isWatchEvent(event)) {
        val s = Log.getStackTraceString(Throwable("[SensorWatch:Event] event:$event invoke stack ->"))
        printLog(s)
      }
    }
  }

  override fun destroy() {
    val string = "destroy ......key = ${key}"
    isDestroyed = true
    printLog("destroy(key=$key)")
    sensorData?.clear()
    sensorData = null
    mConfigMap?.clear()
    mConfigMap = null
    mDataStoreMap.clear()

    playerStruct = null
  }

  override val playerObj: IPlayerStruct?
    get() {
    if (isDestroyed) {
      return null
    }
    printLog("getPlayerObj() = ${playerStruct}")
    return playerStruct
  }

  /**
   * Only this item's and its child's values are copied. In org.json a null value removes the name,
   * so names with no value are left out.
   */
  override fun setNextSensorParam(params : Array<String>?) {
    val obj = JSONObject()
    params?.forEach {
      obj.put(it, getValue(it))
    }
    setNextSensorParam(obj)
  }

  override fun setNextSensorParam(jsonObject : JSONObject?) {
    NextStackCache.get().appendNextStack(key, jsonObject)
  }

  private fun sendTrack(event : String, jsonObject : JSONObject?, disableTrackEvent : Boolean = false) {
    if (isDestroyed) {
      return
    }
    // While paused, an event is cached unless the caller passed disableTrackEvent or the handler's
    // disableStopTrackThreadEvent returns true for it, in which case it is sent at once.
    if (disableTrackThread) {
      val disableStopTrackEvent = Configuration.get()?.handler?.disableStopTrackThreadEvent(event) ?: false
      if (!disableTrackEvent && !disableStopTrackEvent) {
        printLog("disableTrackThread,put event=$event to cacheTrackData")
        cacheTrackEventList.add(CatchEvent(event, jsonObject))
        return
      }
    }
    try {
      SensorsDataAPI.sharedInstance().track(event, jsonObject)
      checkIsWatchEvent(event)
      printLog("track event=$event data=$jsonObject")

      // The handler is notified only after a successful track call, and it decides per event
      // whether to flush.
      Configuration.get()?.handler?.onTrackEventHandler(event, jsonObject)
      val needFlush = Configuration.get()?.handler?.needFlushEvent(event) ?: false
      if (needFlush) {
        printLog("do flush()")
        SensorsDataAPI.sharedInstance().flush()
      }
    } catch (e : Exception) {
      e.printStackTrace()
    }
  }

  override fun trackOriginalSensorEvent(event : String, jsonObject : JSONObject?) {
    // Skips the destroyed check, the pause cache, the parameter filling, the handler and the
    // flush.
    SensorsDataAPI.sharedInstance().track(event, jsonObject)
  }

  override  fun trackEvent(event : String) {
    trackEvent(event, false)
  }

  override  fun trackEvent(event : String, disableTrackEvent : Boolean) {
    val s = "isDestroy == $isDestroyed"
    if (isDestroyed) {
      return
    }
    // 从 event 的配置参数中遍历出数据
    SensorConfig.getTrackParams(event)?.let {
      val obj = JSONObject()
      it.forEach {
        var value = getValue(it)
        if (value == null) {
          val pub = PubDataCenter.find(key)
          value = if (pub != null) pub.findValue(key, it) else PubDataCenter.findValueByKey(key, it)
        }
        // Example: if parameter "page" has no value anywhere and Configuration has no default for
        // it, it is sent as "".
        if (value == null) {
          value = Configuration.get()?.getDefValue(it)
        }
        if (value == null) {
          value = ""
        }
        obj.put(it, value)
      }
      sendTrack(event, obj, disableTrackEvent)
    }
  }

  override fun trackEvent(event: String, jsonObject: JSONObject?) {
    trackEvent(event, jsonObject, false)
  }

  override fun trackEvent(event : String, jsonObject : JSONObject?, disableTrackEvent : Boolean) {
    // A null object goes to the parameter-only path, which also uses the configured defaults.
    if (jsonObject == null) {
      trackEvent(event, disableTrackEvent)
      return
    }
    SensorConfig.getTrackParams(event)?.let {
      val obj = JSONObject()
      it.forEach {
        // Caller values win for registered names, and keys not registered for the event are not
        // sent. This path does not use Configuration defaults.
        if (!jsonObject.has(it)) {
          var value = getValue(it)
          if (value == null) {
            val pub = PubDataCenter.find(key)
            value = if (pub != null) pub.findValue(key, it) else PubDataCenter.findValueByKey(key, it)
          }
          if (value == null) {
            value = ""
          }
          obj.put(it, value)
        } else {
          obj.put(it, jsonObject[it])
        }
      }
      sendTrack(event, obj, disableTrackEvent)
    } ?: run {
      printErrLog("unSupported event=$event , have you forgot register it ?")
    }
  }

  override fun putValue(params : Array<String>) {
    params.forEach {
      var value = getValue(it)
      if (value == null) {
        val pub = PubDataCenter.find(key)
        // Unlike the other lookups, this one calls findValueByKeyAndRemove. The value found, or ""
        // if there is none, is then stored in private data.
        value = if (pub != null) pub.findValue(key, it) else PubDataCenter.findValueByKeyAndRemove(key, it)
      }
      if (value == null) {
        value = ""
      }
      putValue(it, value)
    }
  }

  override  fun getSensorKey() : String {
    return key
  }

  /**
   * The parameter shadows the key property. Config entries live in a separate map that destroy
   * clears.
   */
  override fun addConfig(key : String, value : Any) {
    if (mConfigMap == null) {
      mConfigMap = HashMap()
    }
    mConfigMap?.put(key, value)
  }

  override fun getConfig(key : String, defaultValue : Any) : Any {
    if (mConfigMap?.containsKey(key) == true) {
      return mConfigMap?.get(key) ?: defaultValue
    }
    return defaultValue
  }

  override fun beginSubSensorTarget(context : Context?) : ISensorTarget? {
    // The child's key comes from the context's getSensorKey and its name is this clzName with
    // "_sub". A context that is not an ISensorData leaves the current child as it is.
    if (context != null && context is ISensorData) {
      mSubSensorTarget = SensorChildDataItem(context.getSensorKey(), "${clzName}_sub", this)
    }
    return null
  }

  override fun getSubSensorTarget() : ISensorTarget? {
    return mSubSensorTarget
  }

  override fun endSubSensorTarget(): Unit {
    // Does nothing when no child has been begun.
    mSubSensorTarget?.destroy()
  }
}
