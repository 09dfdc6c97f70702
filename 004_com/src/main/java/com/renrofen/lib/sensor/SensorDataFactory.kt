/*
 * Keeps a registry of tracking targets by key, creating a SensorDataItem on begin and destroying
 * it, along with its public data, on end. A list keeps the order in which keys began, so the most
 * recently begun key that is still registered can be returned. One pause flag is pushed to every
 * existing item and to each new item created while it is set.
 */
package com.renrofen.lib.sensor

import java.util.concurrent.ConcurrentHashMap

object SensorDataFactory {
    /**
     * Created on the first begin call, so getSensorItem and end return nothing before any target
     * has begun.
     */
    private var sensorStack: ConcurrentHashMap<String, ISensorTarget>? = null
    /**
     * The last entry is the current key; end removes its key here as well as from the map.
     */
    private val sensorKeyList = ArrayList<String>()

    private var disableTrackThread = false

    private val tag = "SensorDataLib_SensorDataFactory"

    private fun checkSensorStackIsNull() {
        if (sensorStack == null) {
            sensorStack = ConcurrentHashMap()
        }
    }

    private fun printLog(info: String) {
        SensorLog.d(tag, info)
    }

    fun begin(sensorKey: String?, clzName: String?) {
      if (sensorKey == null) {
        return
      }

      checkSensorStackIsNull()

      if (sensorStack == null) {
        return
      }

      SensorLog.d("SensorDataLib-Factory", "begin track target=$clzName key=$sensorKey")

      // A live item under the same key keeps its place and begin does nothing; a destroyed one is
      // dropped, so the new item's key moves to the end of the list.
      if (sensorStack!!.containsKey(sensorKey)) {
        val sensorItem = sensorStack!![sensorKey]
        if (sensorItem != null) {
          if (sensorItem.isDestroyed) {
            sensorStack!!.remove(sensorKey)
            sensorKeyList.remove(sensorKey)
          } else {
            return
          }
        }
      }

      val sensorDataItem = SensorDataItem(sensorKey, clzName)
      sensorKeyList.add(sensorKey)

      // New items created while paused cache their events like the existing ones.
      if (disableTrackThread) {
        sensorDataItem.stopTrackThread()
      }

      // create
      sensorStack!![sensorKey] = sensorDataItem
    }

    fun beginTrackThread() {
        // Acts only after disableTrackThread, so a second call does not replay events again.
        if (!disableTrackThread) {
            return
        }

        disableTrackThread = false

        sensorStack?.let {
            val it2 = it.values.iterator()
            while (it2.hasNext()) {
                val item = it2.next()
                item.beginTrackThread()
            }
        }

        printLog("beginTrackThread()")
    }

    fun disableTrackThread() {
        printLog("disableTrackThread()")
        disableTrackThread = true
        sensorStack?.let {
            val it2 = it.values.iterator()
            while (it2.hasNext()) {
                val item = it2.next()
                item.stopTrackThread()
            }
        }
    }

    fun end(sensorKey: String?, clzName: String?) {
      if (sensorKey == null) {
        return
      }
      // Keys that are not registered are ignored, including their public data.
      if (sensorStack != null && sensorStack!!.containsKey(sensorKey)) {
        SensorLog.d("SensorDataLib-Factory", "end track target=$clzName key=$sensorKey")
        val sensorDataItem = sensorStack!!.remove(sensorKey)
        sensorDataItem?.destroy()
        sensorKeyList.remove(sensorKey)

        // destroy pub data with key
        PubDataCenter.destroy(sensorKey)
      }
    }

    fun getCurSensorKey(): String? {
      // Example: begin A, begin B gives B; end B then gives A.
      if (sensorKeyList.isEmpty()) {
        return null
      }

      val last = sensorKeyList.last()
      SensorLog.d("SensorDataLib", "getCurSensorKey=$last")
      return last
    }

    fun getSensorItem(sensorKey: String?): ISensorTarget? {
      if (sensorKey == null) {
        return null
      }

      if (sensorStack != null && sensorStack!!.containsKey(sensorKey)) {
        return sensorStack!![sensorKey]
      }
      return null
    }
}
