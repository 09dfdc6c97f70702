/*
 * Forwards LogSink error and debug calls to lambdas set through chainable setters; a call made
 * before its handler is set is dropped.
 */
package com.renrofen.user

class LambdaLogger : LogSink {

    private var errorHandler: ((String, Throwable?) -> Unit)? = null
    private var debugHandler: ((String) -> Unit)? = null

    override fun logError(tag: String, e: Throwable?) {
        errorHandler?.invoke(tag, e)
    }

    override fun logDebug(tag: String) {
        debugHandler?.invoke(tag)
    }

    fun setDebugHandler(block: (String) -> Unit): LambdaLogger {
        this.debugHandler = block
        return this
    }

    /**
     * Alias of setErrorHandler, as onComplete is of setDebugHandler; each call replaces the
     * earlier handler.
     */
    fun onError(block: (String, Throwable?) -> Unit) = setErrorHandler(block)

    fun onComplete(block: (String) -> Unit) = setDebugHandler(block)

    fun setErrorHandler(block: (String, Throwable?) -> Unit): LambdaLogger {
        this.errorHandler = block
        return this
    }
}
