/*
 * Contract for launching a task's work in a scope and tearing the task down.
 */
package com.renrofen.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface TaskLifecycle {
    fun start(scope: CoroutineScope): Job
    fun destroy()
}
