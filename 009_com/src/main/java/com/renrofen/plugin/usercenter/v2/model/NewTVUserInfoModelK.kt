/*
 * Fetches NewTV VIP details with a Bearer token and app key and passes the raw response text to an
 * INetObserve, leaving parsing to the caller. The request runs on the IO scheduler with
 * RetryWithDelay retries and reports on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

class NewTVUserInfoModelK : INewTVUserInfoModelK {
    override fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<String>) {
        UserCenterNetManager.getMemberInfoApi()
            .getNewTvVipDetails("Bearer $token", appKey)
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
                    // A failure while reading the body, or an exception thrown from the caller's
                    // onNetSuccess, lands in the catch and becomes onNetFail.
                    try {
                        val s = responseBody.string()
                        // A body flagged by checkUserOffline is not forwarded.
                        if (!checkUserOffline(s)) {
                            observe.onNetSuccess(s)
                        }
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    // Errors left after the retries are logged and reported as onNetFail, unless
                    // checkUserOffline handles them.
                    if (!checkUserOffline(e)) {
                        e.printStackTrace()
                        observe.onNetFail("", "")
                    }
                }

            })
    }
}
