/*
 * Fetches coupon dialog data once, on the first progress callback, and passes the result to a
 * CouponCallback. onProgress starts a coroutine on MainScope and waits if asked. It then posts a
 * JSON body with the app key, channel, version and timestamp, plus a Bearer token, and calls the
 * view's success callback only when errorCode is "0".
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class CouponDialogPersenterK(val view : CouponCallback) :ProgressCallback{
    var requested = false
    /**
     * Installed under the CoroutineExceptionHandler key, so an exception in the coroutine, such as
     * a failed request, is only logged and the view receives neither callback.
     */
    val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)
    class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            TvLogHelper.error("ICouponDialogPersenterK", "exception->${exception.message}", exception)
        }
    }

    override fun onProgress(timeMillis: Long, verName: String, verCode: String) {
        // the coupon data is requested only once
        if (requested){
            return
        }
        // Set before the coroutine starts, so a request that later throws is not tried again on
        // further progress calls.
        requested = true
        MainScope().launch (exceptionHandler){
            // Example: timeMillis 3000 waits three seconds before the request, while 0 or a
            // negative value sends it at once.
            if (timeMillis >0){
                delay(timeMillis)
            }
            val json = JSONObject()
            json.put("appKey",Libs.get().getAppKey())
            json.put("chanCode",Libs.get().getChannelId())
            json.put("verName",verName)
            json.put("verCode",verCode)
            json.put("timestamp",System.currentTimeMillis().toString())
            val result = NetClient.userApi.postCouponDialogMsg("Bearer ${StorageManager.getEditor().getToken()}",
                RequestBody.create(MediaType.parse("application/json"),json.toString()))

            if ("0" != result.errorCode ){
                view.getCouponDataFail(result.errorMessage)
            }else{
                view.getCouponDataSuccess(result)
            }
        }
    }


}
