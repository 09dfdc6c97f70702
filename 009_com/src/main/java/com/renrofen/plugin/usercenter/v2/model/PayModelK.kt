/*
 * Sends payment and entitlement requests through UserCenterNetManager.memberInfoApi and reports
 * each result to the caller's INetObserve. Every method follows the same chain: it prefixes the
 * token with "Bearer ", retries through RetryWithDelay(3, 1, TimeUnit.SECONDS), runs the request
 * on the io scheduler and delivers to an anonymous UserOfflineObserver on the Android main thread.
 * That observer screens each body or error with checkUserOffline before forwarding it. No state is
 * shared between calls, and the Disposable from onSubscribe is never kept, so a request cannot be
 * cancelled from here.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.HttpException

class PayModelK : IPayModelK {


    /**
     * Forwards the raw response body string unchanged, so the caller parses it; a failure reaches
     * the caller only as onNetFail("", "").
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        // retryWhen sits before subscribeOn, so resubscriptions made by RetryWithDelay also run on
        // the io scheduler. observeOn makes every callback below, and therefore every observe
        // call, run on the main thread.
        UserCenterNetManager.memberInfoApi
                .preUnifyScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    // The Disposable is dropped, so the request runs until it finishes and observe
                    // may be called after the caller has gone.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        // string() reads and consumes the whole body, so the text is kept in data
                        // and not read a second time.
                        val data = value.string()
                        // A body that checkUserOffline flags is not passed to onNetSuccess;
                        // observe hears of the offline state only through userOffline, via
                        // dealwithUserOffline.
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            // Neither a code nor a message is taken from the error, so callers
                            // cannot tell failure kinds apart.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {

                    }

                    // This is the only route from this observer to observe.userOffline.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * Same chain and callback handling as preUnifyScan; only the endpoint differs.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        UserCenterNetManager.memberInfoApi
                .preRenewScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val data = value.string()
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * @param token        令牌
     * @param requestBody  查询接口请求报文
     * @param observe      结果回调
     */
    override fun getPreTxPointScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        // Same chain and callback handling as preUnifyScan, sent to the preTxPointScan endpoint.
        UserCenterNetManager.memberInfoApi
                .preTxPointScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val data = value.string()
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * orderId and version are passed to refreshQr as given. Unlike the scan calls, this method's
     * onError gives the caller the server's error message.
     */
    override fun refreshQr(token: String, orderId: String, version: String, observe: INetObserve<String>) {
        UserCenterNetManager.memberInfoApi
                .refreshQr("Bearer $token", orderId, version)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val data = value.string()
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            // Only HTTP error responses are examined; the "message" field of their
                            // JSON error body becomes the second onNetFail argument, else it is empty.
                            var errorStr = ""
                            if (e is HttpException) {
                                try {
                                    // For example, an error body {"message":"expired"} gives
                                    // onNetFail("", "expired"). If the body has no "message" field
                                    // or is not JSON, a JSONException is caught, errorStr stays ""
                                    // and the log line is skipped.
                                    val err = e.response().errorBody()?.string()
                                    if (err != null) {
                                        errorStr = JSONObject(err).getString("message")
                                        Log.i("PayModelK", "error: $err")
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                            observe.onNetFail("", errorStr)
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * Success bodies are forwarded raw, as in the scan calls. This observer defines no onError, so
     * observe.onNetFail is never called from this method.
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>) {
        UserCenterNetManager.memberInfoApi
                .queryPayResult("Bearer $token", code, renewalFlag)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val data = value.string()
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    /**
     * Reduces the response to the single boolean buyFlag. A bad body gives false instead of a
     * failure callback, and no onError is defined here.
     */
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {

        UserCenterNetManager.memberInfoApi.programRights("Bearer $token", appKey, channelId, contentUuid, version, source)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        try {
                            val data = responseBody.string()
                            if (!checkUserOffline(data)) {
                                // optBoolean returns false when the key is missing or the value
                                // cannot be read as a boolean. For example, {"buyFlag":true} gives
                                // true and {} gives false.
                                observe.onNetSuccess(JSONObject(data).optBoolean("buyFlag"))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A body that is not JSON, or that cannot be read, reports success
                            // with false, so the caller sees it the same way as "not bought".
                            observe.onNetSuccess(false)
                        }
                    }

                    override fun onComplete() {

                    }

                })
    }

}
