/*
 * Callback contract for one ad request: creation, success or error.
 */
package com.renrofen.pub.ad

interface AdCallback<T : Any?> {
    fun onError(code: String?, desc: String?, e: Throwable? = null)
    fun onSuccess(data: T?)
    fun onCreate(creator: AdRequestCreator)
}
