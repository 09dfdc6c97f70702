package com.renrofen.provider.impl

import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UserProvider {

    class RequestErrorHandler(key: CoroutineExceptionHandler.Key, private val provider: UserProvider) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("UserProvider", "request error=${exception.stackTrace}", exception)
            // A failed request still updates the last change time and notifies listeners, matching
            // the end of a successful collect.
            callUpdateLastChangeTime(provider)
            callNotifyListeners(provider)
        }

    }

}
