/*
 * Fetches product and price lists from the member-info API in three variants and hands the result
 * to an INetObserve callback. Each method builds an RxJava chain that runs the request on the IO
 * scheduler, resubscribes through RetryWithDelay on error, and delivers to an anonymous
 * UserOfflineObserver on the main thread. That observer reads the body once, lets checkUserOffline
 * screen it, parses it with GsonUtil and then calls onNetSuccess or onNetFail, while offline
 * messages go to observe.userOffline. No state is kept between calls.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.text.TextUtils
import android.util.Log
import com.google.a.a.a.a.a.a_2
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.Pay.OnlyPricesInfoV4
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class ProductsInfoModelK : IProductsInfoModelK {
    override fun getTencentOnly(appKey: String,
                                cid: String,
                                vid: String,
                                pid: String,
                                voidType: String,
                                userId: String,
                                observe: INetObserve<TencentProducts>) {
        // Errors first go to RetryWithDelay(3, 1, SECONDS), which decides whether the call is
        // repeated; only an error it passes on reaches onError.
        UserCenterNetManager.getMemberInfoApi().getTencentProducts(appKey, cid, vid, pid, userId)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                // Forwards the offline message from UserOfflineObserver unchanged.
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // The Disposable is not stored, so nothing here can cancel the request.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    Log.i(TAG, "onNext: ")
                    try {
                        // string() reads the whole body and can be consumed only once, so the text
                        // is held in body for both the offline check and parsing; an IOException
                        // lands in the catch.
                        val body = responseBody.string()
                        // If checkUserOffline flags the body, neither success nor failure is
                        // reported from here.
                        if (!checkUserOffline(body)) {
                            val products = GsonUtil.fromjson(body, TencentProducts::class.java)
                            // A null parse result becomes onNetFail with empty code and message,
                            // the same empty pair used for caught exceptions and stream errors.
                            if (products == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(products)
                            }
                        }
                    } catch (e: Exception) {
                        a_2.a(e)
                        observe.onNetFail("", "")
                    }
                }

                // Unless checkUserOffline claims the error, it is reported as a failure with empty
                // code and message.
                override fun onError(e: Throwable) {
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }

                override fun onComplete() {
                }
            })
    }

    override fun getNewTvOnly(token: String,
                              channelId: String,
                              prdId: String,
                              appKey: String,
                              userId: String,
                              observe: INetObserve<ProductPricesInfoV4.ResponseBean>) {
        // The token is sent with the Bearer scheme, so "abc" travels as "Bearer abc"; the other
        // values pass through unchanged.
        UserCenterNetManager.getMemberInfoApi().getNewTvProducts("Bearer $token", channelId, prdId, appKey, userId)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    Log.i(TAG, "onNext: ")
                    try {
                        val body = responseBody.string()
                        if (!checkUserOffline(body)) {
                            // The body is parsed as the OnlyPricesInfoV4 wrapper, but only its
                            // response field is handed on, matching the ResponseBean type of
                            // observe.
                            val onlyPricesInfoV4 = GsonUtil.fromjson(body, OnlyPricesInfoV4::class.java)
                            // The safe call covers both a null wrapper and a null response field;
                            // either case fails with an empty pair.
                            if (onlyPricesInfoV4?.response == null) {
                                observe.onNetFail("", "")
                            } else {
                                observe.onNetSuccess(onlyPricesInfoV4.response)
                            }
                        }
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        a_2.a(e)
                    }
                }

                override fun onError(e: Throwable) {
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }

                override fun onComplete() {
                }
            })
    }

    override fun getProducts(appkey: String,
                             channelId: String,
                             userId: String,
                             observe: INetObserve<ProductPricesInfoV4>) {
        // This outer try catches only exceptions thrown while building and subscribing the chain,
        // such as from getMemberInfoApi(); errors during the request arrive through onError.
        try {
            UserCenterNetManager.getMemberInfoApi().getProducts(appkey, channelId, userId)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        Log.i(TAG, "dealwithUserOffline: ")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        Log.i(TAG, "onNext: ")
                        try {
                            val body = responseBody.string()
                            if (!checkUserOffline(body)) {
                                val userInfo = GsonUtil.fromjson(body, ProductPricesInfoV4::class.java)
                                // status code "1" means success
                                if (!TextUtils.equals(userInfo.statusCode, "1")) {
                                    // Unlike the other two methods, a rejection forwards the
                                    // server's own statusCode and message, so a code such as "0"
                                    // reaches the caller with its text; a null statusCode also
                                    // fails the comparison and is forwarded as is.
                                    observe.onNetFail(userInfo.statusCode, userInfo.message)
                                } else {
                                    observe.onNetSuccess(userInfo)
                                }
                            }
                        } catch (e: Exception) {
                            a_2.a(e)
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            Log.i(TAG, "onError: ")
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {
                    }
                })
        } catch (e: Exception) {
            a_2.a(e)
            observe.onNetFail("", "")
        }
    }


    companion object {
        const val TAG = "ProductsInfoModelK"
    }
}
