/*
 * Fetches a user's Tencent product list, a ticket token and a ticket-use result over NetClient,
 * and hands each parsed result to the caller's INetObserve. All three calls share one pipeline:
 * retryWhen with RetryWithDelay(3, 1, SECONDS), work subscribed on the IO scheduler, and callbacks
 * delivered on the Android main thread. Each response body is read as a string and first passed to
 * checkUserOffline; if that returns true, no success or failure callback is made. Otherwise the
 * JSON is parsed with JsonParser and passed to onNetSuccess, while dealwithUserOffline forwards
 * messages to observe.userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.AppContext
import com.renrofen.cms.RetryWithDelay
import com.renrofen.f1.c.Logger
import com.renrofen.libs.Libs
import com.renrofen.n1.AppInfoUtil
import com.renrofen.n1.JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

class TicketSumModleK : ITicketSumModleK {

    override fun getTencentOnly(appKey: String, cid: String, vid: String, pid: String, voidType: String, userId: String, contentType: String, observe: INetObserve<TencentProducts>) {
        // The app key and channel id come from Libs.get(), not from the appKey argument, and the
        // device id is read from the application context.
        NetClient.service()
                .getTencentProducts(Libs.get().getAppKey(), Libs.get().getChannelId(), cid, vid, pid, userId, contentType, AppInfoUtil.getDeviceId(AppContext.getContext()))
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    // The Disposable is not kept, so nothing here can cancel the request.
                    override fun onSubscribe(d: Disposable) = Unit

                    override fun onNext(value: ResponseBody) {
                        Logger.d("TicketSumModleK", "onNext: ")
                        try {
                            // string() reads the whole body; any failure from reading or parsing
                            // lands in the catch below.
                            val json = value.string()
                            // An offline response ends the call here, with neither onNetSuccess
                            // nor onNetFail.
                            if (checkUserOffline(json)) {
                                return
                            }
                            val tencentProducts = JsonParser.fromJson(json, TencentProducts::class.java)
                            // A body that parses to null counts as a failure and is reported with
                            // two empty strings.
                            if (tencentProducts == null) {
                                observe.onNetFail("","")
                            } else {
                                observe.onNetSuccess(tencentProducts)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            observe.onNetFail("","")
                        }

                    }

                    override fun onError(e: Throwable) {
                        // An error that checkUserOffline accepts is not reported as a network
                        // failure.
                        if (checkUserOffline(e)){
                            return
                        }
                        observe.onNetFail("","")
                    }

                    override fun onComplete() = Unit

                    // Passes the offline message straight to the caller's observer.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    override fun getToken(observe: INetObserve<Msg>) {


        // Errors in this call are handled by BaseObserver's own onError, since none is overridden
        // here.
        NetClient.service()
                .getToken()
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) = Unit

                    override fun onNext(responseBody: ResponseBody) {
                        val string = responseBody.string()

                        if (checkUserOffline(string)){
                            return
                        }

                        // If parsing returns null, observe gets no callback at all.
                        val ticketSum = JsonParser.fromJson(string, Msg::class.java)
                        if (ticketSum != null) {
                            observe.onNetSuccess(ticketSum)
                        }
                    }

                    override fun onComplete() = Unit

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)

                    }

                })

    }

    override fun useTicket(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<Msg>) {

        // The token is sent with a "Bearer " prefix, and signToken and the body are passed on
        // unchanged.
        NetClient.service()
                .useTicket("Bearer $token", signToken, requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) = Unit

                    override fun onNext(responseBody: ResponseBody) {
                        val string = responseBody.string()

                        if (checkUserOffline(string)){
                            return
                        }
                        // The use result is parsed into the same Msg type as getToken, and a null
                        // result produces no callback.
                        val ticketUse = JsonParser.fromJson(string, Msg::class.java)
                        if (ticketUse != null) {
                            observe.onNetSuccess(ticketUse)
                        }
                    }

                    override fun onComplete() = Unit

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })


    }
}
