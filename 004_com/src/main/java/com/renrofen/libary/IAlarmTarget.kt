package com.renrofen.libary

import android.content.Context

import com.renrofen.libary.entity.AlarmTargetEntity

/**
 * append registers alarms and clearAlarms cancels them. release also drops the listener and stored
 * state.
 */
interface IAlarmTarget {

    /**
     * 是否正在播放
     */
    fun isPlaying(lvId:String?):Boolean

    /**
     * 获得某一个栏目的状态
     * @param lvId lvId
     */
    fun getItemState(lvId:String?):PlayItem?

    /**
     * 添加监听接口
     * @param listener LiveTaskListener
     */
    fun addListener(listener: LiveTaskListener?)

    /**
     * 释放资源
     */
    fun release()

    /**
     * 注册直播ls，lal 构建方法
     * @param context 上下文
     * @param entity 数据
     */
    fun append(context: Context?,entity: List<AlarmTargetEntity>?)

    /**
     * 清除ls,lal 的事件任务
     */
    fun clearAlarms()

    /**
     * 设置开始时间提前的时间
     * @param time 提前时间
     */
    fun setBeforeTime(time:Long)

}
