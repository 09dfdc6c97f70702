/*
 * Wraps user-center membership queries that forward the raw response text to an
 * INetObserve<String> without parsing it. The queries differ only in the endpoint and the key they
 * send: a product alias with the app version, a product id, or an alias with a cache flag. All of
 * them add the Bearer prefix to the token, retry through RetryWithDelay, subscribe on the IO
 * scheduler and observe on the main thread. They share the same handling for offline, error and
 * exception cases.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.annotation.SuppressLint
import com.renrofen.AppContext
import com.renrofen.cms.RetryWithDelay
import com.renrofen.utils.SystemUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class NewTVUserInfoModelK : INewTVUserInfoModelK {
    /**
     * 组合包会员信息
     */
    @SuppressLint("CheckResult")
    override fun getCombineVipDetails(
        token: String,
        appKey: String,
        prdAlias: String?,
        observe: INetObserve<String>
    ) {
        val accessToken = "Bearer $token"
        // The version name is read from the application context on every call, so each request
        // carries the installed build's version.
        NetClient.userCenterNewApi.getStarSvips(accessToken, appKey, prdAlias, SystemUtils.getVersionName(AppContext.getContext()))
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(p0: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // An error for which checkUserOffline returns true stops here without onNetFail.
                // Any other error is logged and reported with an empty code and message.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun onNext(responseBody: ResponseBody) {
                    // The try covers both reading the body and the caller's callback. An exception
                    // thrown by string() or inside onNetSuccess is caught and reported as
                    // onNetFail instead of escaping the observer.
                    try {
                        val str = responseBody.string()

                        if (checkUserOffline(str)) {
                            return
                        }

                        observe.onNetSuccess(str)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    @SuppressLint("CheckResult")
    override fun getNewTvVipDetails(
        token: String,
        appKey: String,
        productId: String?,
        observe: INetObserve<String>
    ) {
        val atoken = "Bearer $token"
        // Uses the same endpoint as requestMemberInfoNewTv, but passes the caller's product id and
        // returns the body unparsed.
        NetClient.userCenterNewApi.confirmVipRights(atoken, appKey, productId, "4")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(p0: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                // string() consumes the response stream, so the body is read exactly once here and
                // its text is reused for both the offline check and the callback.
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val str = responseBody.string()

                        if (checkUserOffline(str)) {
                            return
                        }

                        observe.onNetSuccess(str)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                }
            })
    }

    /**
     * 根据prdAlias获取会员信息
     */
    @SuppressLint("CheckResult")
    override fun getVipDetailsByAlias(
        token: String,
        appKey: String,
        prdAlias: String,
        useCache: Boolean,
        observe: INetObserve<String>
    ) {
        val accessToken = "Bearer $token"
        // useCache is forwarded to the API unchanged; this method does not act on it itself.
        NetClient.userCenterNewApi.getAliasRightsVip(accessToken, appKey, prdAlias, useCache)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(p0: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                // Handling matches getCombineVipDetails. The raw text goes to onNetSuccess unless
                // checkUserOffline returns true, and any exception, including one raised by the
                // callback, becomes onNetFail with empty strings.
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val str = responseBody.string()

                        if (checkUserOffline(str)) {
                            return
                        }

                        observe.onNetSuccess(str)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
