/*
 * Public contract for a manager that is started with alarm targets, reports state changes to a
 * listener, and answers play item and playing queries for each id.
 */
package com.renrofen.libary

import android.content.Context
import com.renrofen.libary.entity.AlarmTargetEntity

interface LiveManager {

    /**
     * 初始化数据
     */
    fun start(context: Context?, list: List<AlarmTargetEntity>?)

    /**
     * 释放内容
     */
    fun release()

    fun setListener(listener: LiveStateListener?)

    fun clearAll()

    fun setDelay(delay: Long)

    fun getPlayItem(id: String?): PlayItem?
    fun isPlaying(id: String?): Boolean
}
