/*
 * Reports watch history through listener.addHistory on a main-thread Handler, either once or
 * repeatedly. The repeat interval is 30 s for the "xiandai" flavor and 5 minutes otherwise.
 * mNeedIntervalTime decides whether run reschedules itself. The handler is created lazily by the
 * start methods and dropped by destroyTask; a later start creates a new one.
 */
package com.renrofen.plugin.player.player.view

import android.os.Handler
import android.os.Looper
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper

class AddHistoryTask(val listener: PlayTimeTaskManager.UpdatePlayerListener?): Runnable {

    companion object {
        private const val TAG = "AddHistoryTask"
        const val ADD_HISTORY_TIME = 5 * 60 * 1000L
        const val ADD_HISTORY_TIME_XIANDAI = 30 * 1000L
    }

    private var mHandler: Handler? = null

    /**
     * Cleared by startForOnce and set by startForIntervalTime; run reads it to decide whether to
     * post itself again.
     */
    private var mNeedIntervalTime: Boolean = true

    private fun interval() :Long{
        return if ("xiandai" == Libs.get().flavor) {
            ADD_HISTORY_TIME_XIANDAI
        } else {
            ADD_HISTORY_TIME
        }
    }


    fun destroyTask() {
        TvLogHelper.error(TAG, "destroyTask")
        stopTask()
        mHandler = null
    }

    override fun run() {
        TvLogHelper.error(TAG, "run listener=$listener")
        listener?.addHistory()
        if (!mNeedIntervalTime) {
            return
        }
        // After destroyTask the handler is null, so a run already in progress does not reschedule.
        mHandler?.postDelayed(this, interval())
    }

    fun stopTask() {
        mHandler?.removeCallbacks(this)
    }

    private fun startTask() {
        TvLogHelper.error(TAG, "startTask mStopIntervalTime=${mNeedIntervalTime}")
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        // Removing pending posts first keeps at most one scheduled run of this task.
        mHandler?.removeCallbacks(this)
        mHandler?.post(this)
    }

    fun startForIntervalTime() {
        mNeedIntervalTime = true
        if (mHandler == null) {
            mHandler = Handler(Looper.getMainLooper())
        }
        mHandler?.removeCallbacks(this)
        // The "xiandai" flavor waits a full 30 s before its first report; other flavors report
        // immediately and then every 5 minutes.
        if ("xiandai" == Libs.get().flavor) {
            mHandler?.postDelayed(this, interval())
        } else {
            mHandler?.post(this)
        }
    }

    /**
     * 单次上报历史记录
     */
    fun startForOnce() {
        mNeedIntervalTime = false
        startTask()
    }
}
