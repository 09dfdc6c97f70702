/*
 * Stores one success lambda and one error lambda and forwards TaskCallback calls to them, so a
 * task's callbacks can be set through a builder-style block.
 */
package com.renrofen.tasks

class CallbackHolder<T> : TaskCallback<T> {
    private var onSuccessBlock: ((T?, TaskParam?) -> Unit)? = null
    private var onErrorBlock: ((TaskParam?, String?, String?, Throwable?) -> Unit)? = null

    /**
     * If no block has been registered, the call does nothing; the same holds for onError.
     */
    override fun onSuccess(value: T?, taskParam: TaskParam?) {
        this.onSuccessBlock?.invoke(value, taskParam)
    }

    override fun onError(
        taskParam: TaskParam?,
        code: String?,
        desc: String?,
        throwable: Throwable?
    ) {
        this.onErrorBlock?.invoke(taskParam, code, desc, throwable)
    }

    /**
     * This overloads the TaskCallback onError by its parameter list, so inside an apply block
     * onError { ... } resolves here and stores the block, replacing any earlier one.
     */
    fun onError(block: (TaskParam?, String?, String?, Throwable?) -> Unit) {
        onErrorBlock = block
    }

    fun onSuccess(block: (T?, TaskParam?) -> Unit) {
        onSuccessBlock = block
    }

    // Callers set the blocks under these names.
    fun setOnError(block: (TaskParam?, String?, String?, Throwable?) -> Unit) = onError(block)

    fun setOnSuccess(block: (T?, TaskParam?) -> Unit) = onSuccess(block)
}
