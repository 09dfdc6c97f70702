/*
 * Exception-handler context element that only logs uncaught coroutine exceptions under a fixed
 * tag. This keeps the presenter's failed coroutines from crashing, and their results are dropped.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.log.TvLogHelper

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler(Key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(Key)
    , CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.e("CCTVSpecialPersenterK", "exception->$exception")
    }
}
