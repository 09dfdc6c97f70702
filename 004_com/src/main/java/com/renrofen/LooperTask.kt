/*
 * Runs a list of tasks one at a time on a main-thread coroutine scope. Each task waits delay
 * seconds, runs, waits nextDelay seconds, then advance moves the index on through scheduleNext,
 * wrapping to the start when looping is enabled. The state field records which stage is under way.
 * An optional LifecycleOwner drives onPause, onResume and onDestroy, and onResume uses
 * resumePending to restart the current task from the recorded stage. Callers start the cycle by
 * calling scheduleNext.
 */
package com.renrofen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.renrofen.log.TvLogHelper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@NBSInstrumented
class LooperTask(lifeCycleOwner: LifecycleOwner? = null) : LifecycleObserver, CoroutineScope {
    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_RUNNING = 1
        private const val STATE_WAITING = 2
    }

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Position in taskList of the current task; set to -1 once a non-looping pass runs past the
     * end.
     */
    private var currentIndex = 0

    /**
     * Set by doWork before each launch and reset to STATE_IDLE by advance; scheduleNext starts a
     * task only from STATE_IDLE.
     */
    private var state = STATE_IDLE

    private var paused = false

    private var owner: LifecycleOwner? = lifeCycleOwner

    private val scope = MainScope()

    private val taskList = ArrayList<LooperTask2>()

    private var looping = false

    init {
        owner?.lifecycle?.addObserver(this)
    }

    /**
     * Attached to every step launched by doWork, so an uncaught exception in a step is logged and
     * marks resumePending; it does not reschedule, that is left to onResume.
     */
    private class ExceptionHandler(private val task: LooperTask) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            task.resumePending = true
            TvLogHelper.e("LooperTask", "exception", exception)
        }
    }

    /**
     * When true, the next onResume restarts the task at currentIndex according to state.
     */
    private var resumePending = false

    private fun throwIfPaused() {
        if (paused) {
            throw TaskIsCanceled("定时任务已暂停")
        }
    }

    private fun throwIfCancelled() {
        if (cancelled) {
            throw TaskIsCanceled("定时任务已退出")
        }
    }

    private var cancelled = false

    /**
     * State is set before the launch, so a failing step leaves the stage for onResume to read; the
     * delay runs on IO and the action runs back on the main scope, e.g. delaySeconds 3 waits 3000
     * ms.
     */
    private fun doWork(delaySeconds: Int, newState: Int, action: () -> Unit) {
        state = newState
        launch(ExceptionHandler(this)) {
            withContext(Dispatchers.IO) {
                delay(delaySeconds * 1000L)
            }
            // Checked after the delay, so a pause or destroy during the wait stops the action from
            // running.
            throwIfPaused()
            throwIfCancelled()
            action()
        }
    }


    /**
     * Moves to the next index and re-enters scheduleNext, which wraps the index or ends the pass.
     */
    private fun advance(task: LooperTask2) {
        currentIndex++
        state = STATE_IDLE
        scheduleNext()
    }

    private fun startTask(task: LooperTask2) {
        when (state) {
            // Idle or running: wait delay, run the task, then start the nextDelay wait that ends
            // in advance.
            STATE_IDLE, STATE_RUNNING -> doWork(task.delay, STATE_RUNNING) {
                task.runnable()
                doWork(task.nextDelay, STATE_WAITING) { advance(task) }
            }
            // Only the nextDelay wait is redone; the task itself is not run again.
            STATE_WAITING -> {
                doWork(task.nextDelay, STATE_WAITING) { advance(task) }
            }
        }
    }

    /**
     * 在list的末尾添加一个新任务
     */
    fun addTask(target: LooperTask2): LooperTask {
        synchronized(taskList) {
            taskList.add(target)
        }
        return this
    }

    /**
     * 在指定位置加入新任务
     */
    fun addTaskAt(target: LooperTask2, index: Int): LooperTask {
        synchronized(taskList) {
            taskList.add(index, target)
        }
        return this
    }

    /**
     * 清空任务
     */
    fun clearTasks() {
        synchronized(taskList) {
            taskList.clear()
        }
    }

    fun isTaskListEmpty(): Boolean {
        return taskList.isEmpty()
    }

    fun removeTask(target: LooperTask2) {
        synchronized(taskList) {
            taskList.remove(target)
        }
    }

    /**
     * 设置首尾循环
     */
    fun enableLooping() {
        looping = true
    }

    /**
     * Cancelling the scope stops pending delays, and cancelled keeps scheduleNext from starting
     * anything further.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        owner?.lifecycle?.removeObserver(this)
        owner = null
        cancelled = true
        cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        paused = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        paused = false
        if (resumePending) {
            taskList.getOrNull(currentIndex)?.let {
                // Running means the task had not yet run, so it runs at once and only the
                // nextDelay wait is redone; waiting skips the rest of the wait and advances.
                when (state) {
                    STATE_IDLE -> {
                        startTask(it)
                    }
                    STATE_RUNNING -> {
                        it.runnable()
                        state = STATE_WAITING
                        startTask(it)
                    }
                    STATE_WAITING -> advance(it)
                }
            }
            resumePending = false
        }
    }

    /**
     * Example: size 3 with currentIndex 3 becomes 0 when looping, or -1 with nothing started when
     * not; with an empty list no task starts.
     */
    fun scheduleNext() {
        if (cancelled) return
        if (paused) return
        if (state != STATE_IDLE) return
        synchronized(taskList) {
            val size = taskList.size
            if (looping) {
                if (currentIndex < 0) {
                    currentIndex = size - 1
                } else if (currentIndex > size - 1) {
                    currentIndex = 0
                }
            } else {
                // 不循环，则查询一轮后任务直接结束
                if (currentIndex !in 0 until size) {
                    currentIndex = -1
                }
            }
            if (currentIndex in 0 until size) {
                taskList[currentIndex].let {
                    startTask(it)
                }
            }
        }
    }
}
