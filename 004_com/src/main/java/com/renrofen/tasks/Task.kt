/*
 * Base class for tasks that report one result type through a CallbackHolder and can be linked into
 * a singly linked chain. Subclasses implement start and call dispatchSuccess or dispatchError.
 * Moving to the next task requires an explicit startNext, and destroy tears down the chain from
 * this task forward.
 */
package com.renrofen.tasks

import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/*
*
*任务接入同一接口
*
* */
abstract class Task<T>(val taskParam: TaskParam) : TaskLifecycle {

    /*
    * 构建一个任务链
    * tasks: 任务链的各个任务及其回调信息*/
    open fun chain(vararg tasks: TaskPack<*>) {
        // Links each pack to the one before it and the first pack to this task, so chain(A, B, C)
        // gives this→A→B→C, each with its own configured callback. Calling chain again replaces
        // this task's next link.
        var pre: Task<*>? = null
        for (task in tasks) {
            task.linkTo(pre ?: this)
            pre = task.task
        }
    }

    data class TaskPack<R>(val task: Task<R>, val callback: CallbackHolder<R>.() -> Unit) {
        internal fun linkTo(pre: Task<*>) = pre.linkTaskWith(task, callback)
    }

    abstract override fun start(scope: CoroutineScope): Job

    open fun startNext(scope: CoroutineScope) {
        // Starts only the direct next task; that task must call startNext itself for the chain to
        // go further.
        nextTask?.start(scope)
    }

    /*
    * 触发当前任务的错误信息
    * code: 错误码
    * desc: 错误描述*/
    fun dispatchError(code: String?, desc: String?, throwable: Throwable? = null) {
        // Logs under the literal tag "javaClass", then reports to the callback if one is set.
        TvLogHelper.error(
            "javaClass",
            "error(code=$code desc=$desc)",
            throwable
        )
        callback?.onError(taskParam, code, desc, throwable)
    }

    fun dispatchSuccess(value: T?) {
        callback?.onSuccess(value, taskParam)
    }

    /*关联下一个任务和回调*/
    open fun <N> linkTask(task: Task<N>, callback: CallbackHolder<N>) {
        // Unlike linkTaskWith, this assigns an existing holder object instead of building a new
        // one from a block.
        nextTask = task
        task.setCallback(callback)
    }

    /*绑定下一个任务和回调过程*/
    open fun <N> linkTaskWith(task: Task<N>, callback: CallbackHolder<N>.() -> Unit) {
        nextTask = task
        task.configureCallback(callback)
    }

    /**
     * Destroys the rest of the chain first; afterwards this task has no callback, so its dispatch
     * calls do nothing.
     */
    override fun destroy() {
        nextTask?.destroy()
        nextTask = null
        callback = null
    }

    private var callback: CallbackHolder<T>? = null
    private var nextTask: Task<*>? = null
    val contentId = taskParam.contentId
    val contentType = taskParam.contentType

    fun setCallback(callback: CallbackHolder<T>?) {
        this.callback = callback
    }

    fun configureCallback(callback: CallbackHolder<T>.() -> Unit) {
        // Each call builds a fresh holder, replacing any callback set before.
        this.callback = CallbackHolder<T>().apply(callback)
    }
}
