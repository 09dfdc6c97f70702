/*
 * Runs a subclass's preload tasks one at a time on a main-dispatcher coroutine scope and hands
 * each result to the subclass. The constructor builds the list, numbers each BaseTask by position
 * and starts index 0. onTaskFinished reports a result and starts the next index. destroy tears the
 * chain down and tells the listener.
 */
package com.renrofen.preloader.viewmodel

import com.renrofen.preloader.PreloadChangeListener
import com.renrofen.preloader.PreloadConfigObserver
import com.renrofen.preloader.PreloadListener2
import com.renrofen.preloader.PreloadTask
import com.renrofen.preloader.tasks.BaseTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.Observable

abstract class BasePreloader(val tag: String?, var listener: PreloadListener2?) :
    Observable(),
    PreloadChangeListener, PreloadConfigObserver {

    private var tasks: ArrayList<PreloadTask>? = null
    private val createdNanos = System.nanoTime()

    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    init {
        // createTasks runs from this base constructor, so an override cannot rely on its own
        // class's properties yet.
        initTasks();
    }

    private fun initTasks() {
        tasks = createTasks()
        tasks?.forEachIndexed { index, preloadTask ->
            if (preloadTask is BaseTask<*>) {
                preloadTask.setIndex(index)
            }
        }
        runTask(0);
    }

    // tasks run one after another; each finished task starts the next index
    private fun runTask(index: Int) {
        val size = tasks?.size ?: 0;
        if (size > 0) {
            if (index in 0 until size) {
                tasks?.getOrNull(index)?.execute(tag, scope, this)
            }
        }
    }

    abstract fun createTasks(): ArrayList<PreloadTask>?

    abstract fun onTaskResult(result: Any?, task: PreloadTask)

    abstract fun onDestroy()

    override fun onTaskFinished(result: Any?, task: PreloadTask) {
        onTaskResult(result, task);
        // Only a BaseTask carries an index, so any other task ends the chain once it reports.
        if (task is BaseTask<*>) {
            runTask(task.index + 1);
        }
    }

    override fun getKey(): Long = createdNanos

    /**
     * Once tasks is null, runTask starts nothing, so a late onTaskFinished only reports its
     * result.
     */
    override fun destroy() {
        job.cancel();
        scope.cancel();
        tasks?.forEach {
            it.destroy()
        }
        tasks?.clear()
        tasks = null
        onDestroy()
        listener?.onPreloaderDestroyed(this)
        listener = null
    }

    /**
     * Only the erased class is checked at runtime, so a type argument such as Content in
     * ModelResult<Content> is not verified.
     */
    inline fun <reified T> isInstanceOf(instance: Any?): Boolean {
        return instance is T
    }
}
