/*
 * Fetches VIP product data, a token and a coupon-use result from the user-center API and passes
 * the parsed results to an INetObserve callback. Each call uses the same pipeline: retry through
 * RetryWithDelay, run the request on the IO scheduler, then deliver callbacks on the Android main
 * thread. The response body is read as a JSON string and first checked with checkUserOffline. If
 * that check fires, handling stops there; otherwise the JSON is parsed into the target type. The
 * offline path reaches the caller through dealwithUserOffline, which forwards to
 * observe.userOffline.
 */
package com.renrofen.user.v2.model

import com.renrofen.AppContext
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

class TicketSumModleK : ITicketSumModleK {
    override fun getTencentOnly(appKey: String,
                                cid: String,
                                vid: String,
                                pid: String,
                                voidType: String,
                                userId: String,
                                contentType: String,
                                observe: INetObserve<TencentProducts>) {
        // The app key and channel id are read from Libs, and the version name comes from the app
        // context. Both are resolved at call time, before subscribing.
        NetClient.userCenterNewApi
                .getCidVipProducts(Libs.get().appKey, Libs.get().channelId, cid, vid, pid, userId, contentType, SystemUtils.getVersionName(AppContext.getContext()))
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    // An error recognised as a user-offline condition is not also reported as a
                    // network failure.
                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e))
                            return
                        // The failure is reported with two empty strings, so the caller gets no
                        // error code or message from this path.
                        observe.onNetFail("", "")
                    }


                    override fun onNext(value: ResponseBody) {
                        TvLogHelper.info("TicketSumModleK","onNext: ")
                        try {
                            // ResponseBody.string() reads and closes the body, so it can only be
                            // consumed once; the JSON is kept in a local for both checks.
                            var json = value.string()
                            if (checkUserOffline(json)) {
                                return
                            }
                            var t = JsonUtil.fromJson<TencentProducts>(json, TencentProducts::class.java)
                            // A parse that yields null is treated the same as a network failure.
                            if (t == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(t)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("", "")
                            return
                        }
                    }

                    override fun onComplete() {

                    }

                    // Nothing is done with the Disposable, so the request runs until it completes
                    // or fails.
                    override fun onSubscribe(d: Disposable) {

                    }

                })
    }

    /**
     * Requests a token with the same retry and thread pipeline as getTencentOnly.
     */
    override fun getToken(observe: INetObserve<Msg>) {
        NetClient.userCenterNewApi
                .token
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                            var json = responseBody.string()
                        if(checkUserOffline(json)){
                            return
                        }
                            var t =JsonUtil.fromJson<Msg>(json, Msg::class.java)
                            // A null parse result sends nothing to observe, so the caller gets
                            // neither success nor failure.
                            if (t != null) {
                                observe.onNetSuccess(t)
                            }
                    }

                    override fun onComplete() {
                    }
                })
    }

    override fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>) {
        NetClient.userCenterNewApi
                .useTxCoupon("Bearer "+token, signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        var json = responseBody.string()
                        if(checkUserOffline(json)){
                            return
                        }
                        var t = JsonUtil.fromJson<Msg>(json, Msg::class.java)
                        // As in getToken, a null parse result produces no callback.
                        if (t != null) {
                            observe.onNetSuccess(t)
                        }
                    }

                    override fun onComplete() {
                    }
                })
    }


}
