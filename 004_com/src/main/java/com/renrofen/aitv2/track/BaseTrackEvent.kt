/*
 * Holds the list-handling and reporting helpers shared by track events that are kept in a
 * LinkedList history. The afterTrack hook appends the event at the tail, so the list runs from
 * oldest to newest. The getEventLast overloads scan it backwards to find the newest event of a
 * type. The removeLast and removeAll helpers build on that lookup to drop entries. sendTrack and
 * sendWatchDuration hand results to callbacks held by AiTVConfig.instant, and putJsonObject turns
 * an object's fields into JSON properties by reflection.
 */
package com.renrofen.aitv2.track

import android.os.SystemClock
import com.renrofen.aitv2.AiTVConfig
import org.json.JSONException
import org.json.JSONObject
import java.util.LinkedList

/**
 * The uuid defaults to empty, and an empty uuid passed to the lookups below matches any event of
 * the requested type.
 */
abstract class BaseTrackEvent(val uuid: String = "") : TrackEvent {

    /**
     * Set from the uptime clock (milliseconds since boot, not wall time) when the event is
     * created; being a var, callers can refresh it.
     */
    var updateTime: Long = SystemClock.uptimeMillis()

    override fun onTrack(list: LinkedList<TrackEvent>): Boolean {
        return super.onTrack(list)
    }

    override fun afterTrack(list: LinkedList<TrackEvent>): Boolean {
        // Appending at the tail keeps newest events last, which the backward scans in getEventLast
        // rely on; the method returns true whether or not the event was added.
        if (needAddInList) {
            list.addLast(this)
        }
        return true
    }

    override fun beforeTrack(list: LinkedList<TrackEvent>): Boolean {
        return super.beforeTrack(list)
    }

    /**
     *  移除最后一个[TrackEvent]
     *  @param trackEventType TrackEventType
     *  @return Boolean
     */
    fun removeLast(trackEventType: TrackEventType, list: LinkedList<TrackEvent>, uuid: String = "") = run {
        // Yields the result of list.remove when a match exists and false when none does.
        getEventLast<TrackEvent>(trackEventType, list, uuid)?.let {
            list.remove(it)
        } ?: false
    }

    /**
     *  移除最后一个符合 block 的 [TrackEvent]
     */
    fun <T : TrackEvent> removeLast(trackEventType: TrackEventType, list: LinkedList<TrackEvent>, block: (T) -> Boolean) = run {
        getEventLast(trackEventType, list, block)?.let {
            list.remove(it)
        } ?: false
    }


    /**
     *  移除所有满足 [block] 的指定事件
     */
    fun <T : TrackEvent> removeAll(trackEventType: TrackEventType, list: LinkedList<TrackEvent>, block: (T) -> Boolean): Boolean {
        // Matches are collected first and removed afterwards, because removing inside forEach
        // would break the iteration.
        val needRemove = mutableListOf<TrackEvent>()
        var remove = false
        list.forEach {
            //如果类型相同,判断下符合条件与否
            remove = if (it.trackEventType == trackEventType)
                // Unchecked cast, so block must accept the concrete class used for events of this
                // trackEventType.
                block(it as T)
            else
                false
            if (remove) {
                needRemove.add(it)
            }
        }
        needRemove.forEach {
            remove = list.remove(it)
        }
        // Returns the result of the last removal; with no match, every computed value was false,
        // so an empty list or one with no hits returns false.
        return remove
    }


    /**
     *  获取列表中最后一个指定类型且符合条件的 Track 事件
     */
    fun <T : TrackEvent> getEventLast(trackEventType: TrackEventType, list: LinkedList<TrackEvent>, uuid: String = ""): T? {
        // The iterator starts past the last element, so previous() walks from newest to oldest and
        // the first hit is the latest.
        val iterate = list.listIterator(list.size)
        while (iterate.hasPrevious()) {
            val cur = iterate.previous()
            if (cur.trackEventType == trackEventType) {
                // With uuid "a", an event of the right type whose uuid is "b", or that is not a
                // BaseTrackEvent, is skipped and the scan continues.
                if (uuid.isEmpty() || (cur as? BaseTrackEvent)?.uuid == uuid) {
                    return cur as T
                }
            }
        }
        return null
    }


    /**
     *  获取列表中最后一个指定类型且符合条件的 Track 事件
     */
    fun <T : TrackEvent> getEventLast(
        trackEventType: TrackEventType,
        list: LinkedList<TrackEvent>,
        block: (T) -> Boolean): T? {

        val iterate = list.listIterator(list.size)
        while (iterate.hasPrevious()) {
            val cur = iterate.previous()
            if (cur.trackEventType == trackEventType) {
                // The block is called only for events of the requested type, so its cast matches
                // the one in removeAll.
                if (block(cur as T)) {
                    return cur
                }
            }
        }
        return null
    }

    /**
     * Forwards the duration unchanged to the callback configured on AiTVConfig.instant.
     */
    fun sendWatchDuration(playDuration: Long) {
        AiTVConfig.instant.sendWatchDuration.invoke(playDuration)
    }

    fun sendTrack(trackType: SensorTrackType, jsonObject: JSONObject) {
        // The event's sensorEventName is the name reported along with the JSON payload.
        AiTVConfig.instant.sensorTrack.invoke(trackType.sensorEventName, jsonObject)
    }

    @Throws(IllegalAccessException::class, JSONException::class)
    fun putJsonObject(jsonObject: JSONObject, obj: Any) {
        // declaredFields lists only fields declared by obj's own class, not inherited ones; fields
        // holding null are skipped, so their keys are absent from the JSON.
        obj.javaClass.declaredFields.forEach {
            it.isAccessible = true
            val name = it.name
            it.get(obj)?.let { value ->
                jsonObject.put(name, value)
            }
        }
    }
}
