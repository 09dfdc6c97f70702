/*
 * Tracks a set of named gate tasks and tells one listener once all of them are done. The init
 * methods clear state, create the tasks and subscribe to each one; setTaskCompleted then flips a
 * task by id (an unknown id does nothing), each change comes back through onTaskCompleted, and
 * once every task has reported at least once the real flags are rechecked.
 */
package com.renrofen.plugin.usercenter.login

import com.renrofen.log.TvLogHelper

class ExpireLoginTaskCoordinator : ExpireTaskObserver {

    companion object {
        const val TAG = "ExpireLoginTaskCoordinator"

        //闪屏广告任务
        const val SPLASH_AD_TASK_ID = "splashAd"

        //霸屏广告任务
        const val BULLYING_SCREEN_AD_TASK_ID = "bullyingScreenAd"

        //幕布广告任务
        const val CURTAIN_AD_TASK_ID = "curtainAd"

        //升级弹窗任务
        const val UPDATE_DIALOG_TASK_ID = "updateDialog"


    }

    private val tasks = mutableListOf<ExpireTask>()
    /**
     * Holds the ids of tasks that reported any change, true or false; it counts reports, not
     * finished tasks, so checkAllCompleted must still read each flag.
     */
    private val completedTaskIds = mutableSetOf<String>()
    private var listener: Listener? = null
    private var allTasksCompleted = false


    private fun addTask(task: ExpireTask) {
        tasks.add(task)
        task.addObserver(this)
    }

    private fun checkAllCompleted() {
        TvLogHelper.error(TAG, "checkAllCompleted")
        val allCompleted = tasks.all { it.isCompleted() }
        if (allCompleted) {
            // The listener runs before the flag is set, so isAllTasksCompleted() called from
            // inside it still returns false; it can also fire again if a task goes false and then
            // true.
            listener?.onAllTasksCompleted()
            allTasksCompleted = true
        } else {
            allTasksCompleted = false
        }
        TvLogHelper.error(TAG, "checkAllCompleted mAllTasksCompleted=$allTasksCompleted")
    }

    override fun onTaskCompleted(task: ExpireTask) {
        TvLogHelper.error(
            TAG,
            "onUpdateTaskCompleted task=${task.getTaskId()}isCompleted=${task.isCompleted()}"
        )
        completedTaskIds.add(task.getTaskId())
        // With initBasicTasks, marking splashAd gives 1 of 2 and no check; marking updateDialog
        // gives 2 of 2 and the check runs.
        if (completedTaskIds.size == tasks.size) {
            checkAllCompleted()
        } else {
            allTasksCompleted = false
        }
    }


    fun isAllTasksCompleted(): Boolean {
        return allTasksCompleted
    }

    //初始所有任务
    fun initAllTasks() {
        reset()
        addTask(ExpireLoginTask(SPLASH_AD_TASK_ID))
        addTask(ExpireLoginTask(BULLYING_SCREEN_AD_TASK_ID))
        addTask(ExpireLoginTask(CURTAIN_AD_TASK_ID))
        addTask(ExpireLoginTask(UPDATE_DIALOG_TASK_ID))
    }

    //初始基础任务
    fun initBasicTasks() {
        reset()
        addTask(ExpireLoginTask(SPLASH_AD_TASK_ID))
        addTask(ExpireLoginTask(UPDATE_DIALOG_TASK_ID))
    }


    //设置监听
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    //设置任务完成状态
    fun setTaskCompleted(taskId: String, isCompleted: Boolean) {
        for (task in tasks) {
            if (task.getTaskId() == taskId) {
                //将使用ExpireLoginTask中相关设置方法
                if (task is ExpireLoginTask) {
                    task.setCompleted(isCompleted)
                }
            }
        }
    }




    fun reset() {
        allTasksCompleted = false
        tasks.clear()
        completedTaskIds.clear()
    }


    interface Listener {
        fun onAllTasksCompleted()
    }
}
