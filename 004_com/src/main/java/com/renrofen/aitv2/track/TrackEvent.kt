/*
 * Defines the three steps SensorTrack runs in order for each event, each given the shared history
 * list. Every step defaults to returning true, so the later steps run.
 */
package com.renrofen.aitv2.track

import java.util.LinkedList

interface TrackEvent {
    /**
     * 埋点类型
     */
    val trackEventType: TrackEventType

    /**
     * 是否需要添加到Track列表中
     */
    val needAddInList: Boolean

    /**
     * 埋点之前处理
     */
    fun beforeTrack(list: LinkedList<TrackEvent>): Boolean = true

    /**
     * 埋点
     */
    fun onTrack(list: LinkedList<TrackEvent>): Boolean = true

    /**
     * 埋点之后处理
     */
    fun afterTrack(list: LinkedList<TrackEvent>): Boolean = true
}
