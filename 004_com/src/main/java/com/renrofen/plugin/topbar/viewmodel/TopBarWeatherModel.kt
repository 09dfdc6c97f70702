/*
 * ViewModel that fetches the current weather for the top bar. Each getNowWeather call cancels the
 * previous job, runs the synchronous CMS request on the IO dispatcher, and then invokes the
 * callback on the main thread. The callback receives the current weather, or null when the result
 * is missing or an exception is caught by NowWeatherExceptionHandler. onCleared cancels any
 * pending job.
 */
package com.renrofen.plugin.topbar.viewmodel

import androidx.lifecycle.ViewModel
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.bean.WeatherBean
import com.renrofen.log.TvLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopBarWeatherModel : ViewModel() {

    private var loadJob: Job? = null

    private fun cancel() {
        TvLogHelper.debug(TAG, "cancel: ")
        loadJob?.cancel()
        loadJob = null
    }

    /**
     * 获取天气信息
     */
    fun getNowWeather(callback: (now: WeatherBean.ResponseBean.NowBean?) -> Unit) {
        TvLogHelper.debug(TAG, "getNowWeather")
        // Cancelling first means a superseded request does not deliver its result after a newer
        // one starts.
        cancel()
        val handler = NowWeatherExceptionHandler(callback)
        loadJob = MainScope().launch(handler) {
            val weatherBean = withContext(Dispatchers.IO) {
                CmsRequests.getNowWeatherSync()
            }
            // Null when weatherBean, response or now is null.
            callback.invoke(weatherBean?.response?.now)
        }
    }


    override fun onCleared() {
        super.onCleared()
        TvLogHelper.info(TAG, "onCleared: ")
        cancel()
    }

    companion object {
        private const val TAG = "TopBarWeatherModel"
    }

}
