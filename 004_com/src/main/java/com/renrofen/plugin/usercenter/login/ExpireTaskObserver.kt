/*
 * Callback a task calls whenever its completion state changes.
 */
package com.renrofen.plugin.usercenter.login

interface ExpireTaskObserver {
    fun onTaskCompleted(task: ExpireTask)
}
