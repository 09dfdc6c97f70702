/*
 * Receives notifications about live programs, each with an id and optional alarm data, including a
 * generic state change that carries the numeric state.
 */
package com.renrofen.libary

import com.renrofen.libary.entity.AlarmEntity

interface LiveStateListener {

    /**
     * 未开始直播的节目
     */
    fun onUnStart(id: String, data: AlarmEntity?)

    /**
     * 节目即将开始
     */
    fun onLiveWillStart(id: String, data: AlarmEntity?)

    fun onLiveStart(id: String, data: AlarmEntity?)

    fun onLiveBack(id: String, data: AlarmEntity?)

    fun onLiveEnd(id: String, data: AlarmEntity?)

    fun onLiveStateChange(id: String, state: Int, data: AlarmEntity?)
}
