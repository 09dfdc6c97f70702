package com.renrofen.libary

import com.renrofen.libary.entity.AlarmEntity

/**
 * AlarmTargetImpl calls onLiveStateChange only for accepted changes: a higher state, or a reset to
 * 0.
 */
interface LiveTaskListener {

    /**
     * 直播任务未开始
     * @param id Lvid
     * @param data AlarmEntity
     */
    fun onUnStart(id: String,data:AlarmEntity?)

    /**
     * 开始前的提醒
     * @param id Lvid
     * @param data AlarmEntity
     */
    fun onLiveWillStart(id: String,data:AlarmEntity?)

    /**
     * ls直播任务开始
     * @param id Lvid
     * @param data AlarmEntity
     */
    fun onLiveStart(id: String,data:AlarmEntity?)

    /**
     * lal回看任务开始
     * @param id Lvid
     * @param data AlarmEntity
     */
    fun onLiveBack(id: String,data:AlarmEntity?)

    /**
     * ls,lal任务结束
     * @param id Lvid
     * @param data AlarmEntity
     */
    fun onLiveEnd(id:String,data:AlarmEntity?)

    /**
     * ls,lal状态监听
     * @param id Lvid
     * @param state 状态
     * @param data AlarmEntity
     */
    fun onLiveStateChange(id:String,state:Int,data:AlarmEntity?)


}
