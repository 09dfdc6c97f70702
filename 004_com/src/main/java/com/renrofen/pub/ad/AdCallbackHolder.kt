/*
 * Adapts AdCallback to lambdas, so requestAd callers can set up each callback DSL-style through
 * doOnCreate, doOnSuccess and doOnError.
 */
package com.renrofen.pub.ad

class AdCallbackHolder<T : Any?> : AdCallback<T> {

    /**
     * Each doOn call replaces the earlier block, and an unset block turns the matching callback
     * into a no-op.
     */
    private var onCreateBlock: ((AdRequestCreator) -> Unit)? = null
    private var onSuccessBlock: ((T?) -> Unit)? = null
    private var onErrorBlock: ((String?, String?, Throwable?) -> Unit)? = null

    override fun onError(code: String?, desc: String?, e: Throwable?) {
        onErrorBlock?.invoke(code, desc, e)
    }

    override fun onSuccess(data: T?) {
        onSuccessBlock?.invoke(data)
    }

    override fun onCreate(creator: AdRequestCreator) {
        onCreateBlock?.invoke(creator)
    }

    fun doOnCreate(block: (AdRequestCreator) -> Unit) {
        onCreateBlock = block
    }

    fun doOnError(block: (String?, String?, Throwable?) -> Unit) {
        onErrorBlock = block
    }

    fun doOnSuccess(block: (T?) -> Unit) {
        onSuccessBlock = block
    }
}
