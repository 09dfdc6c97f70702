/*
 * Two-method listener for auto-data results: data with a position, or an error.
 */
package com.renrofen.n1.autodata

/**
 * 回调
 */
interface AutoDataCallback<T> {

    fun onSuccess(autoData: AutoData2<out Any, out Any?>, position: Int, data: T?)
    fun onFailure(autoData: AutoData2<out Any, out Any?>, code:String?, message:String?, error: Throwable?)

}
