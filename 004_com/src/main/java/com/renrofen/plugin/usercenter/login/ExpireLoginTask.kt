/*
 * Holds one named completion flag and pushes each change of it to registered observers; the
 * coordinator in this package creates these tasks, observes them, and flips them through
 * setCompleted.
 */
package com.renrofen.plugin.usercenter.login

import com.renrofen.log.TvLogHelper

class ExpireLoginTask(private val taskId: String) : ExpireTask {

    private var completed = false
    private val observers = mutableListOf<ExpireTaskObserver>()


    override fun removeObserver(observer: ExpireTaskObserver) {
        observers.remove(observer)
    }

    override fun addObserver(observer: ExpireTaskObserver) {
        observers.add(observer)
    }

    //Task初始ID
    override fun getTaskId(): String = taskId


    fun setCompleted(isComplete: Boolean) {
        TvLogHelper.error("ExpireLoginTaskManager", "taskId=${getTaskId()}::isComplete=$isComplete")
        // Setting the same value again notifies nobody.
        if (this.completed == isComplete) {
            return
        }
        this.completed = isComplete
        observers.forEach {
            it.onTaskCompleted(this)
        }
    }

    override fun isCompleted(): Boolean = completed
}
