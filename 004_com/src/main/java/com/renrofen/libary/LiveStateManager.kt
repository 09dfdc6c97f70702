/*
 * Implements both the public manager and the handler interface. start stores the targets and
 * passes this handler, the shared PlaybackInfo and the target list to AlarmCreator to rebuild
 * alarms. State for each id lives in playItems, where a new state replaces the stored one only if
 * it is higher or is zero, and each accepted change is forwarded to the listener. release clears
 * everything and nulls the fields, after which most calls do nothing.
 */
package com.renrofen.libary

import android.content.Context
import com.renrofen.libary.alarm.AlarmCreator
import com.renrofen.libary.entity.AlarmEntity
import com.renrofen.libary.entity.AlarmTargetEntity
import com.renrofen.plugin.usercenter.v2.watchstate.PlaybackInfo

class LiveStateManager : LiveManager, LiveStateHandler {

    private var targets: ArrayList<AlarmTargetEntity>? = arrayListOf()
    private var alarmScheduler: AlarmCreator? = AlarmCreator()
    private var listener: LiveStateListener? = null
    private var timer = PlaybackInfo()

    private var playItems: HashMap<String, PlayItem>? = HashMap()
    override fun getPlayItem(id: String?): PlayItem? {
        if (id != null) {
            return playItems?.get(id)
        }
        return null
    }

    override fun isPlaying(id: String?): Boolean {
        if (id != null) {
            // Only state 4 counts as playing; an unknown id returns false.
            return playItems?.get(id)?.state == 4
        }
        return false
    }

    override fun setListener(listener: LiveStateListener?) {
        this.listener = listener
    }

    override fun updateState(id: String?, state: Int, data: AlarmEntity?) {
        if (id != null) {
            val oldState = playItems?.get(id)?.state ?: 0
            // A missing id counts as state 0. Example: with 2 stored, 1 is ignored, 3 is stored,
            // and 0 always resets the entry.
            if (state > oldState || state == 0) {
                playItems?.put(id, PlayItem(state, data))
                listener?.onLiveStateChange(id, state, data)
            }
        }
    }

    override fun clearAll() {
        playItems?.clear()
        targets?.clear()
        alarmScheduler?.clearAll()
    }

    override fun removeItem(id: String?) {
        if (id != null) {
            playItems?.remove(id)
        }
    }

    override fun setDelay(delay: Long) {
        // The same PlaybackInfo instance is passed to rebuildAlarms in start.
        timer.timestamp = delay
    }

    override fun getListener(): LiveStateListener? {
        return listener
    }

    override fun start(context: Context?, list: List<AlarmTargetEntity>?) {
        if (list != null) {
            // Earlier states are dropped on each start, while earlier targets are kept.
            playItems?.clear()
            // New targets go to the front of the list, ahead of any targets from a previous start
            // that clearAll has not removed.
            targets?.addAll(0, list)
            alarmScheduler?.rebuildAlarms(context, this, timer, targets)
        }
    }

    override fun release() {
        clearAll()
        targets = null
        alarmScheduler = null
        listener = null
        playItems = null
    }
}
