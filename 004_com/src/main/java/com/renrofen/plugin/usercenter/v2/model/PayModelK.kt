/*
 * Sends user-center payment requests through NetClient and hands each reply to an INetObserve
 * callback. Every method builds the same chain: it sends the token as "Bearer " plus token, wraps
 * the call in retryWhen with RetryWithDelay(3, 1, TimeUnit.SECONDS), subscribes on the b_2.b()
 * scheduler and observes on the Android main thread, so all INetObserve callbacks arrive on the
 * main thread. Replies go through UserCenterObserver, and its checkUserOffline test runs on the
 * body text before any success is reported. Only getPreTxPointScan uses userCenterMemberInfoApi;
 * the other methods use userCenterNewApi.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver as UserCenterObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.e.b_2

import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.HttpException

import android.util.Log

/**
 * Holds no state: each call starts its own independent subscription, so concurrent calls share
 * nothing.
 */
class PayModelK : IPayModelK {

    /**
     * Reports the raw body text through onNetSuccess. It overrides no onError, so a failure that
     * outlasts the retries goes only to UserCenterObserver's own onError, and this method never
     * calls observe.onNetFail.
     */
    override fun queryPayResult(token: String, code: String, renewalFlag: Boolean, observe: INetObserve<String>) {
        // retryWhen wraps the whole upstream call, so each resubscription that RetryWithDelay
        // triggers repeats the queryPayResult request.
        NetClient.userCenterNewApi.queryPayResult("Bearer $token", code, renewalFlag)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    // The Disposable is not kept, so nothing in this class can cancel the request
                    // once it has started.
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        // ResponseBody.string() consumes the body, so the text is read once into
                        // response and reused for both the offline check and the callback.
                        val response = value.string()
                        // When checkUserOffline returns true, the method returns before
                        // onNetSuccess, so the caller gets no success for that reply.
                        if (checkUserOffline(response)) {
                            return
                        }
                        observe.onNetSuccess(response)
                    }

                    override fun onComplete() {

                    }


                    // Each dealwithUserOffline override passes the message unchanged to
                    // observe.userOffline.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }

    /**
     * Requests a new QR URL for orderId. Of all the methods, only this one tries to pass a
     * server-supplied message into onNetFail.
     */
    override fun refreshQr(token: String, orderId: String, version: String, observe: INetObserve<String>) {
        NetClient.userCenterNewApi.refreshOrderQrUrl("Bearer $token", orderId, version)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val response = value.string()
                        if (checkUserOffline(response)){
                            return
                        }
                        observe.onNetSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        // Offline detection runs on the throwable first, so an error it recognises
                        // ends here without onNetFail.
                        if (checkUserOffline(e)){
                            return
                        }
                        // Only an HttpException whose error body is JSON with a message key
                        // supplies a message. Other errors, a null body, or a body without message
                        // reach onNetFail with an empty message.
                        var message = ""
                        if (e is HttpException) {
                            try {
                                val errorBody = e.response()?.errorBody()?.string()
                                if (errorBody != null) {
                                    // As an example, an error body of {"message":"expired"} gives
                                    // onNetFail("", "expired"). A body that is not JSON makes this
                                    // constructor throw, and a missing key makes getString throw;
                                    // both land in the catch.
                                    val errorObject = JSONObject(errorBody)
                                    message = errorObject.getString("message")
                                    // The log runs only after message was read, so a body that
                                    // fails to parse is never logged here; only the stack trace is
                                    // printed.
                                    Log.i("PayModelK","error: $errorBody")
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                        // The first argument is always empty in this method; only the second
                        // carries the parsed message.
                        observe.onNetFail("",message)
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }

    /**
     * Posts requestBody through preUnifyOrder and returns the body text. Any error not recognised
     * as offline reaches onNetFail with two empty strings, so callers cannot tell failure causes
     * apart.
     */
    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterNewApi.preUnifyOrder("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val response = value.string()
                        if (checkUserOffline(response)){
                            return
                        }
                        observe.onNetSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }

    /**
     * Same flow as preUnifyScan, except that it calls preRenewOrder.
     */
    override fun preRenewScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterNewApi.preRenewOrder("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val response = value.string()
                        if (checkUserOffline(response)){
                            return
                        }
                        observe.onNetSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }


    /**
     * Same flow as preUnifyScan, but the request goes through userCenterMemberInfoApi instead of
     * userCenterNewApi.
     */
    override fun getPreTxPointScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterMemberInfoApi.getPreTxPointScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        val response = value.string()
                        if (checkUserOffline(response)) {
                            return
                        }
                        observe.onNetSuccess(response)
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }

    /**
     * Reduces the reply to one Boolean taken from its buyFlag field. Like queryPayResult, it
     * overrides no onError, so transport failures never reach observe from this method.
     */
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {
        NetClient.userCenterNewApi.getProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserCenterObserver<ResponseBody>() {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val result: String
                        // Reading the body, the offline check and the JSON parsing all sit inside
                        // this try, so an exception from any of them reports false instead of
                        // escaping onNext.
                        try {
                            result = responseBody.string()
                            if (checkUserOffline(result)) return

                            val json = JSONObject(result)
                            // optBoolean falls back to false when buyFlag is missing or not a
                            // boolean: {"buyFlag":true} gives true, {"buyFlag":"true"} also gives
                            // true, and {} gives false.
                            val buyFlag = json.optBoolean("buyFlag")
                            observe.onNetSuccess(buyFlag)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A malformed reply comes out as success with false, the same value as
                            // a reply whose buyFlag is false.
                            observe.onNetSuccess(false)
                        }
                    }


                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }
}
