/*
 * Process-wide singleton mapping a sensor key to a JSONObject of collected parameters.
 * appendNextStack merges each incoming object's fields into the stored one and creates it on first
 * use. getStackCacheData returns that stored object itself, so changes made by the caller stay in
 * the cache until clearStackCache removes the entry. Only the lazy creation of the instance is
 * synchronized.
 */
package com.renrofen.lib.sensor

import org.json.JSONObject

class NextStackCache private constructor() {

    private val  tag:String
        get() = "SensorDataLib_NextStackCache"

    private val cacheMap:HashMap<String,JSONObject> = hashMapOf()

    private fun printLog(info:String) {
        SensorLog.d(tag, info)
    }

    fun appendNextStack(key:String?, jsonObject: JSONObject?){
        printLog("appendNextStack(key=$key data=$jsonObject)")
        // A null key does nothing, while a null jsonObject still creates an empty entry. Example:
        // appending {a:1} and then {a:2,b:3} leaves {a:2,b:3}.
        key?.run {
            val json=if(cacheMap.containsKey(key))cacheMap[key]else{
                JSONObject().also {
                    cacheMap[key]=it
                }
            }
            jsonObject?.run {
                val iterator=keys()
                if(iterator!=null){
                    while (iterator.hasNext()){
                        val key:String=iterator.next()
                        // get(key) is jsonObject's own getter, since the code is inside
                        // jsonObject.run; the inner key shadows the outer one.
                        json?.put(key,get(key))
                    }
                }
            }
        }
    }

    fun clearStackCache(sensorKey:String?){
        printLog("clearStackCache(key=$sensorKey)")
        if(cacheMap.containsKey(sensorKey)){
            cacheMap.remove(sensorKey)
        }
    }

    fun getStackCacheData(sensorKey:String?):JSONObject?{
        printLog("getStackCacheData(key=$sensorKey)")
        return if(cacheMap.containsKey(sensorKey)){
            cacheMap[sensorKey]
        }else null
    }

    companion object{
        private val instance: NextStackCache by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NextStackCache()
        }
        fun get(): NextStackCache {
            return instance
        }
    }
}
