/*
 * Adapts a Retrofit callback into a UCCallback. Subclasses handle a non-null successful body in
 * doAction. Every failure path (transport error, null body, non-success status) first calls
 * doErrorAction and then posts onFailed with a ResultBean through executeOnUiThread. With a null
 * UCCallback, failures are still logged and doErrorAction still runs, but nothing is delivered.
 */
package com.renrofen.uc.service.common

import com.renrofen.uc.InnerExecutor
import com.renrofen.uc.utils.UCLogUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class UCRetrofitCallBack<T : Any>(private val callback: UCCallback?) : Callback<T> {

    private val TAG = "UCRetrofitCallBack"

    override fun onFailure(call: Call<T>, t: Throwable) {
        doErrorAction()
        UCLogUtil.e(TAG, "request failed.", t)
        InnerExecutor.get().executeOnUiThread { callback?.onFailed(UCUtils.createUnknownErrorResult(t.message)) }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        // Response handling runs inside InnerExecutor.execute. doAction is called there, not
        // through executeOnUiThread, so subclasses must post their own UI work.
        InnerExecutor.get().execute {
            if (response.isSuccessful) {
                val o = response.body()
                UCLogUtil.d(TAG, o.toString())
                if (o == null) {
                    doErrorAction()
                    UCLogUtil.e(TAG, "response body is null.")
                    InnerExecutor.get().executeOnUiThread { callback?.onFailed(UCUtils.createUnknownErrorResult(null)) }
                } else {
                    doAction(o)
                }
            } else {
                doErrorAction()
                val bs = response.errorBody()?.bytes()
                // The server's error body is parsed as ResultBean JSON. A missing or unparsable
                // body falls back to the unknown-error result.
                val r = if (bs != null) {
                    val bodyStr = bs.toString(Charsets.UTF_8)
                    UCUtils.toResultBean(bodyStr) ?: UCUtils.createUnknownErrorResult(null)
                } else {
                    UCUtils.createUnknownErrorResult(null)
                }
                UCLogUtil.e(TAG, "response error. \n $r")
                InnerExecutor.get().executeOnUiThread { callback?.onFailed(r) }
            }
        }
    }

    /**
     * 请求失败后的操作
     */
    abstract fun doErrorAction()

    /**
     * 处理响应的结果集
     */
    abstract fun doAction(result: T)
}
