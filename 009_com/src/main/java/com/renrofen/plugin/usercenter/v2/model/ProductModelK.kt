/*
 * Fetches product prices for an appkey, channel and user, with no token header. It turns the JSON
 * response into a ProductPricesInfoV4 and splits the result into success or failure by that
 * object's statusCode. The request is retried through RetryWithDelay(3, 1, TimeUnit.SECONDS), runs
 * on the io scheduler and calls observe on the main thread. Any exception while reading or parsing
 * becomes onNetFail("", "").
 */
package com.renrofen.plugin.usercenter.v2.model

import android.text.TextUtils
import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPricesInfoV4
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class ProductModelK : IProductModelK {

    override fun getProducts(
            appkey: String, channelId: String, userId: String,
            observe: INetObserve<ProductPricesInfoV4>
    ) {
        // Catches exceptions thrown while the chain is built and subscribed. Errors during the
        // request itself arrive later in onError instead.
        try {
            UserCenterNetManager.memberInfoApi.productPrices(appkey, channelId, userId)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i("ProductsInfoModelK", "dealwithUserOffline: ")
                        }

                        override fun onNext(responseBody: ResponseBody) {
                            Log.i("ProductsInfoModelK", "onNext: ")
                            try {
                                val data = responseBody.string()
                                Log.i("devuser", "data: $data")
                                if (!checkUserOffline(data)) {
                                    // The body must already have passed checkUserOffline before it
                                    // is parsed.
                                    val v: ProductPricesInfoV4 = GsonUtil.fromjson(data, ProductPricesInfoV4::class.java)
                                    // Only the exact string "1" counts as success;
                                    // TextUtils.equals also handles null. For example, statusCode
                                    // "0" with message "no data" gives onNetFail("0", "no data"),
                                    // and a missing statusCode passes null as the code.
                                    if (!TextUtils.equals(v.statusCode, "1")) {
                                        val statusCode = v.statusCode
                                        val message = v.message
                                        observe.onNetFail(statusCode, message)
                                    } else {
                                        observe.onNetSuccess(v)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A body that cannot be read or parsed is reported like a network
                                // failure, with an empty code and message.
                                observe.onNetFail("", "")
                            }

                        }

                        override fun onError(e: Throwable) {
                            if (!checkUserOffline(e)) {
                                Log.i("ProductsInfoModelK", "onError: ")
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onComplete() {

                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }

}
