/*
 * Adapts the callback interface to lambdas set through setDataCallback and setErrorCallback,
 * passing each call's arguments on unchanged.
 */
package com.renrofen.n1.autodata

/**
 * 回调
 */
class AutoDataCallbackImpl<T> : AutoDataCallback<T> {

    private var dataCallback: ((AutoData2<out Any, out Any?>?, position: Int, T?) -> Unit)? = null
    private var errorCallback: ((AutoData2<out Any, out Any?>?, code: String?, message: String?, error: Throwable?) -> Unit)? = null

    fun setErrorCallback(block: (AutoData2<out Any, out Any?>?, code: String?, message: String?, error: Throwable?) -> Unit) {
        errorCallback = block
    }

    fun setDataCallback(block: (AutoData2<out Any, out Any?>?, position: Int, T?) -> Unit) {
        dataCallback = block
    }

    /**
     * Does nothing while no data lambda is set; setting again replaces the earlier lambda, so only
     * the last one set receives calls.
     */
    override fun onSuccess(autoData: AutoData2<out Any, out Any?>, position: Int, data: T?) {
        dataCallback?.let { it(autoData, position, data) }
    }

    override fun onFailure(autoData: AutoData2<out Any, out Any?>, code: String?, message: String?, error: Throwable?){
        errorCallback?.let { it(autoData, code, message, error) }
    }
}
