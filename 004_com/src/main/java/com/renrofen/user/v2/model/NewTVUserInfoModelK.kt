/*
 * Fetches three kinds of VIP membership details from the member-info API and hands the raw
 * response text to an INetObserve callback. Every request sends the token as a "Bearer" value,
 * goes through retryWhen with RetryWithDelay(3, 1, SECONDS), runs on the io scheduler and delivers
 * results on the Android main thread. Each method builds the same UserOfflineObserver. A body or
 * error that checkUserOffline flags ends with neither a success nor a failure callback. Otherwise
 * the caller gets onNetSuccess with the text, or onNetFail with two empty strings.
 */
package com.renrofen.user.v2.model

import com.renrofen.AppContext
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

/**
 * Holds no state, so one instance can serve any number of requests. Each onSubscribe discards its
 * Disposable, so nothing here cancels a request once it has started.
 */
class NewTVUserInfoModelK : INewTVUserInfoModelK {
    /**
     * Passes the app's version name, read from AppContext through SystemUtils, as the last request
     * argument. A null prdAlias is forwarded as is.
     */
    override fun getCombineVipDetails(
        token: String,
        appKey: String,
        prdAlias: String?,
        observe: INetObserve<String>
    ) {
        NetClient.userCenterMemberInfoApi
            .combineVipDetails(
                "Bearer $token", appKey, prdAlias, SystemUtils.getVersionName(AppContext.getContext())
            )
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
                    try {
                        // string() consumes the body, so it is read once and kept in data. A read
                        // failure lands in the catch below.
                        val data: String = responseBody.string()
                        // A body that checkUserOffline flags stops here, so neither onNetSuccess
                        // nor onNetFail is called for it.
                        if (checkUserOffline(data)) {
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        // The try also covers exceptions thrown by the caller's onNetSuccess, and
                        // those are turned into an onNetFail with empty code and message.
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    // An error reaching here has already passed through retryWhen. An error that
                    // checkUserOffline flags gets no onNetFail.
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same flow as getCombineVipDetails, but it sends productId and a fixed "4" as the last
     * argument instead of the app version.
     */
    override fun getNewTvVipDetails(
        token: String, appKey: String, productId: String?, observe: INetObserve<String>
    ) {
        NetClient.userCenterMemberInfoApi
            .newTvVipDetails(
                "Bearer $token", appKey, productId, "4"
            )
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
                    try {
                        val data: String = responseBody.string()
                        if (checkUserOffline(data)) {
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * Same flow again, forwarding useCache to the API unchanged. Here prdAlias is non-null, unlike
     * in the other two methods.
     */
    override fun getVipDetailsByAlias(
        token: String,
        appKey: String,
        prdAlias: String,
        useCache: Boolean,
        observe: INetObserve<String>
    ) {
        NetClient.userCenterMemberInfoApi
            .getVipDetailsByAlias(
                "Bearer $token", appKey, prdAlias, useCache
            )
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
                    try {
                        val data: String = responseBody.string()
                        if (checkUserOffline(data)) {
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                // As in the other two methods, the stack trace is printed before onNetFail, and
                // only for errors that are not flagged as offline.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun onComplete() {
                }
            })
    }

}
