/*
 * Turns play-state strings into actions on a history-recording task and on the listener. A start
 * status creates an AddHistoryTask if none exists and starts it in interval mode. A pause status
 * cancels any earlier pending coroutine and launches a new one on the main scope that calls
 * addHistory once. A destroy status tears the task down, and other statuses are only logged and
 * stored. destroy() cancels the coroutine, destroys the task and clears the listener.
 */
package com.renrofen.plugin.player.player.view

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class PlayTimeTaskManager(var listener: UpdatePlayerListener?) {

    interface UpdatePlayerListener {
        fun addHistory()
    }

    private var mPlayTimeStatus: String? = null

    private var mAddHistoryTask: AddHistoryTask? = null

    companion object {
        private const val TAG = "PlayTimeManager"

        const val PLAY_TIME_START = "start"
        const val PLAY_TIME_STOP = "stop"
        const val PLAY_TIME_PAUSE = "pause"
        const val PLAY_TIME_CONTINUE = "continue"
        const val PLAY_TIME_DESTROY = "destroy"
    }

    private var job: Job? = null

    private fun destroyAddHistoryTask() {
        mAddHistoryTask?.destroyTask()
        mAddHistoryTask = null
    }

    /**
     * An existing task is reused, so repeated starts never create a second one; the flag chooses
     * interval mode or a single run.
     */
    private fun startAddHistoryTask(needIntervalTime: Boolean) {
        if (mAddHistoryTask == null) {
            // The task receives the listener value held at this moment; later assignments to the
            // listener property do not reach a task that already exists.
            mAddHistoryTask = AddHistoryTask(listener)
        }
        if (needIntervalTime) {
            mAddHistoryTask?.startForIntervalTime()
        } else {
            mAddHistoryTask?.startForOnce()
        }
    }

    private fun stopAddHistoryTask() {
        mAddHistoryTask?.stopTask()
    }

    fun destroy() {
        job?.cancel()
        job = null
        destroyAddHistoryTask()
        // Cleared after the task is destroyed, so a pause arriving later launches a coroutine
        // whose listener call does nothing.
        listener = null
    }

    fun updatePlayTimeTaskStatus(playTimeStatus: String) {
        TvLogHelper.error(TAG, "updatePlayTimeStatus playTimeStatus=$playTimeStatus")
        mPlayTimeStatus = playTimeStatus
        when (playTimeStatus) {
            PLAY_TIME_START -> {
                startAddHistoryTask(true)
            }
            PLAY_TIME_PAUSE -> {
                // Cancelling the earlier job first means rapid pauses leave at most one queued
                // addHistory call from this manager.
                job?.let {
                    it.cancel()
                    job = null
                }
                job = MainScope().launch {
                    listener?.addHistory()
                }
            }
            PLAY_TIME_DESTROY -> {
                destroyAddHistoryTask()
            }
        }

    }
}
