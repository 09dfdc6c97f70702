/*
 * Holds alarm entities, an AlarmCreator and a per-id map of PlayItem states. append prepends
 * entities and rebuilds the alarms, passing this object as the IInnerHandle so states can be
 * reported through setItemState. setItemState forwards each accepted change to the single
 * listener. After release every holder is null, so later calls do nothing or return false or null.
 */
package com.renrofen.libary

import android.content.Context

import com.renrofen.libary.alarm.AlarmCreator
import com.renrofen.libary.entity.AlarmEntity
import com.renrofen.libary.entity.AlarmTargetEntity
import com.renrofen.plugin.usercenter.v2.cctvspecial.AlarmConfig

class AlarmTargetImpl():IAlarmTarget,IInnerHandle{
    private var mTaskListener:LiveTaskListener?= null
    private var mDataStore : ArrayList<AlarmTargetEntity>? = ArrayList()
    private var mAlarmManager: AlarmCreator?= AlarmCreator()
    private val mAlarmConfig = AlarmConfig()
    private var mPlayingItems:HashMap<String,PlayItem>?=HashMap()
    override fun clearAlarms(){
        mPlayingItems?.clear()
        mDataStore?.clear()
        mAlarmManager?.clearAlarms()
    }

    override fun setBeforeTime(time:Long){
        mAlarmConfig.setBeforeTime(time)
    }

    override fun release(){
        clearAlarms()
        mDataStore = null
        mAlarmManager = null
        mTaskListener = null
        mPlayingItems = null
    }

    override fun isPlaying(lvId:String?):Boolean{
        if(lvId==null||mPlayingItems==null){
            return false
        }
        // 状态4表示正在播放
        return mPlayingItems?.get(lvId)?.getState() == 4
    }

    override fun getItemState(lvId:String?):PlayItem?{
        if(lvId==null||mPlayingItems==null){
            return null
        }
        return mPlayingItems?.get(lvId)
    }

    override fun getListener(): LiveTaskListener? {
        return mTaskListener
    }

    override fun addListener(listener: LiveTaskListener?) {
        mTaskListener = listener
    }

    override fun append(context: Context?, entity: List<AlarmTargetEntity>?){
        if(entity==null){
            return
        }
        // Known states are cleared but earlier entities are kept, so createAlarms gets the new
        // entries at the front followed by all older ones.
        mPlayingItems?.clear()
        mDataStore?.addAll(0,entity)
        mAlarmManager?.createAlarms(context,this,mAlarmConfig,mDataStore)
    }

    override fun setItemState(item: String?,state:Int,data:AlarmEntity?){
        if(item==null){
            return
        }
        val originState = mPlayingItems?.get(item)?.getState() ?: 0
        // States only move forward: with a stored 4, a new 3 or 4 is dropped while 5 is kept; 0
        // always resets, and an unseen id counts as 0.
        if(state <= originState && state != 0){
            return
        }
        mPlayingItems?.put(item, PlayItem(state,data))
        mTaskListener?.onLiveStateChange(item, state,data)
    }

    override fun removeItemPlaying(item: String?){
        if(item==null){
            return
        }
        mPlayingItems?.remove(item)
    }

}
