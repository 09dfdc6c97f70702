/*
 * Coroutine exception handler for the weather request. It logs the exception and calls the
 * callback with null, so the caller gets the same null it would get for a response with no current
 * weather.
 */
package com.renrofen.plugin.topbar.viewmodel

import com.renrofen.cms.bean.WeatherBean
import com.renrofen.log.TvLogHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class NowWeatherExceptionHandler(
    private val callback: (now: WeatherBean.ResponseBean.NowBean?) -> Unit
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        TvLogHelper.error(TAG, "getNowWeather exception= $exception")
        callback.invoke(null)
    }

    companion object {
        private const val TAG = "TopBarWeatherModel"
    }
}
