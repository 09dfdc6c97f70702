/*
 * Fetches three kinds of product and price data from the user-center services and reports each
 * outcome to an INetObserve callback. Each method runs one RxJava request, retried through
 * RetryWithDelay, on the io scheduler, and delivers its callbacks on the Android main thread. The
 * response text is checked with checkUserOffline, parsed with GsonUtil and passed to onNetSuccess.
 * Read, parse and network errors end in onNetFail("", "") unless checkUserOffline handles them.
 * The methods differ in what they count as success, and no state is kept between calls.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver as UserCenterObserver
import com.renrofen.plugin.usercenter.v2.Pay.OnlyPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ProductsInfoModelK : IProductsInfoModelK {

    companion object {
        /**
         * Log tag shared by every log call in this class.
         */
        const val TAG = "ProductsInfoModelK"
    }

    /**
     * Passes null in the second and last request slots. Any non-null parsed TencentProducts counts
     * as success, since no status field is checked.
     */
    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, voidType: String, userId: String, contentType: String, observe: INetObserve<TencentProducts>) {
        NetClient.userCenterNewApi.getCidVipProducts(appKey, null, cid, vid, pid, userId, contentType, null)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    // Forwards the offline message to the caller unchanged.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onError(e: Throwable) {
                        // When checkUserOffline(e) returns true, the failure is not reported
                        // through onNetFail.
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        Log.i(TAG, "onNext: ")
                        try {
                            // string() consumes the body, so the text is read once and used for
                            // both the offline check and parsing.
                            val jsonStr = responseBody.string()
                            if (checkUserOffline(jsonStr)) {
                                return
                            }
                            val bean = GsonUtil.fromjson(jsonStr, TencentProducts::class.java)
                            if (bean == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(bean)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }

                    }
                })
    }

    /**
     * The token goes out with a "Bearer " prefix, so callers pass it without one. Success means
     * the parsed wrapper has a non-null response, and that inner object, not the wrapper, is what
     * reaches onNetSuccess.
     */
    override fun getNewTvOnly(token: String, channelId: String, prdId: String, appKey: String, userId: String, observe: INetObserve<ProductPricesInfoV4.ResponseBean>) {
        NetClient.userCenterMemberInfoApi.getNewTvOnly("Bearer $token", channelId, prdId, appKey, userId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        Log.i(TAG, "onNext: ")
                        try {
                            val jsonStr = responseBody.string()
                            if (checkUserOffline(jsonStr)) {
                                return
                            }
                            val bean = GsonUtil.fromjson(jsonStr, OnlyPricesInfoV4::class.java)
                            // A null wrapper and a wrapper with no response both end in
                            // onNetFail("", "").
                            if (bean?.response == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(bean.response)
                            }

                        } catch (e: Exception) {
                            observe.onNetFail("", "")
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Posts only appKey, channelCode, userId and uuid, without product ids or version. Unlike
     * ProductModelK, it keeps no lastData, so every response is delivered.
     */
    override fun getProducts(appkey: String, channelId: String, userId: String, observe: INetObserve<ProductPricesInfoV4>) {
        try {
            val data = JSONObject()
            data.put("appKey", appkey)
            data.put("channelCode", channelId)
            data.put("userId", userId)
            // The cast throws when the stored UUID is not a String, and the outer catch reports
            // that as onNetFail("", "").
            data.put("uuid", SPrefUtils.getValue(Libs.get().context, Constant.UUID_KEY, "") as String)

            val arrayName = data
            // Sent as application/json, with resubscription driven by RetryWithDelay(3, 1,
            // TimeUnit.SECONDS).
            NetClient.userCenterNewApi.postVipProducts(RequestBody.create(MediaType.parse("application/json"), arrayName.toString()))
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserCenterObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i(TAG, "dealwithUserOffline: ")
                        }

                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)) {
                                return
                            }
                            Log.i(TAG, "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {}
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(responseBody: ResponseBody) {
                            Log.i(TAG, "onNext: ")
                            try {

                                val jsonStr = responseBody.string()
                                // The offline check runs on the raw text before parsing, so an
                                // offline body never reaches GsonUtil.
                                if (checkUserOffline(jsonStr)) {
                                    return
                                }
                                val bean = GsonUtil.fromjson(jsonStr, ProductPricesInfoV4::class.java)
                                // A null parse result is reported through onNetFail("", "").
                                if (bean == null) {
                                    observe.onNetFail("", "")
                                    return
                                }
                                bean?.let {
                                    // Only statusCode "1" is success. For example, a body with
                                    // statusCode "0" goes to onNetFail with that code and the
                                    // server message.
                                    if (!TextUtils.equals(it.statusCode, "1")) {
                                        observe.onNetFail(it.statusCode, it.message)
                                    } else {
                                        observe.onNetSuccess(it)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                observe.onNetFail("", "")
                            }
                        }
                    })
        } catch (e: Exception) {
            // Catches exceptions thrown while building the body or subscribing, before any
            // response arrives.
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }

    /**
     * Synchronized on this instance; returns null when getPackageInfo throws, after printing the
     * stack trace.
     */
    @Synchronized
    fun getVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            val pm = context.packageManager
            val pkgInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = pkgInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return versionName
    }

}
