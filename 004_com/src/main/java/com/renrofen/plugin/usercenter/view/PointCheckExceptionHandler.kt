/*
 * Logs coroutine failures from the point-check request and shows a retry toast, so an uncaught
 * error ends as a message to the user rather than a crash.
 */
package com.renrofen.plugin.usercenter.view

import com.renrofen.AppContext
import com.renrofen.log.TvLogHelper
import com.renrofen.utils.ToastUtil
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key is handed to the element base class, so passing CoroutineExceptionHandler's key makes
 * the coroutine context find this object as its exception handler.
 */
class PointCheckExceptionHandler(key: CoroutineExceptionHandler.Key):
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.e("pointCheck", "exception->$exception")
        ToastUtil.showToastText(AppContext.getContext(), "检票失败，请重试")
    }
}
