/*
 * Requests VIP product prices for a list of product ids or product keys and reports the parsed
 * result to an INetObserve callback. getProducts builds a JSON body, posts it through NetClient,
 * runs the request on the io scheduler and delivers every callback on the Android main thread. The
 * fields login and lastData persist across calls, so one instance drops repeated identical
 * responses until the user goes from logged out to logged in.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Constant
import com.renrofen.libs.Libs
import com.renrofen.libs.uc.UserStatus
import com.renrofen.libs.util.GsonUtil
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver as UserCenterObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ProductModelK : IProductModelK {
    /**
     * Login status recorded at the last repeated response; null until the first repeat, then
     * compared on the next repeat to see whether the user has logged in since.
     */
    var login: Boolean? = null
    /**
     * Text of the last response that passed the repeat check, kept across calls on this instance.
     */
    var lastData = ""
    override fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, productKey: String?, observe: INetObserve<ProductPriceEntity>) {
        try {
            val jsonArray = JSONArray()
            // For prdIds "12,34" this gives ["12","34"]; the split always runs, but its result is
            // sent only on the prdIds branch.
            val strings = prdIds.split(",")

            val arrayName: JSONObject
            val data = JSONObject()
            val arraykey = JSONArray()
            val keys = productKey?.split(",")
            // A non-empty productKey sends prdKeys and leaves prdIds out. A null or empty
            // productKey sends prdIds.
            if (!TextUtils.isEmpty(productKey) && keys != null && keys.isNotEmpty()) {
                for (i in keys.indices) {
                    val element = keys[i]
                    arraykey.put(element)
                }
                data.put("prdKeys", arraykey)
            } else {
                for (i in strings.indices) {
                    val s = strings[i]
                    jsonArray.put(s)
                }
                data.put("prdIds", jsonArray)
            }
            data.put("appKey", appkey)
            data.put("channelCode", channelId)
            data.put("userId", userId)
            // A null version leaves the key out, because org.json removes the mapping when put is
            // given null.
            data.put("version", version)
            // The cast throws if the stored UUID is not a String, and the outer catch reports that
            // as onNetFail("", "").
            data.put("uuid", SPrefUtils.getValue(Libs.get().context, Constant.UUID_KEY, "") as String)

            arrayName = data
            // retryWhen resubscribes according to RetryWithDelay(3, 1, TimeUnit.SECONDS).
            NetClient.userCenterNewApi.postVipProducts(RequestBody.create(MediaType.parse("application/json"), arrayName.toString()))
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserCenterObserver<ResponseBody>() {
                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i("ProductsInfoModelK", "dealwithUserOffline: ")
                        }

                        override fun onError(e: Throwable) {
                            // When checkUserOffline(e) returns true, nothing is reported through
                            // onNetFail.
                            if (checkUserOffline(e)) {
                                return
                            }
                            Log.i("ProductsInfoModelK", "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() {}
                        override fun onSubscribe(d: Disposable) {}
                        override fun onNext(responseBody: ResponseBody) {
                            Log.i("ProductsInfoModelK", "onNext: ")
                            try {

                                // string() consumes the body, so the text is read once and reused
                                // for the repeat check, storage and parsing.
                                val jsonStr = responseBody.string()
                                // A repeated response is ignored unless the user has logged in since the last one
                                if (jsonStr == lastData) {
                                    // Trace: on the first repeat, login is null, so the status is
                                    // recorded and the method returns. On a later repeat where
                                    // login is false and the user is now logged in, the code falls
                                    // through and the response is delivered again. Any other case
                                    // records the status and returns.
                                    if (login != null) {
                                        if (!login!! && UserStatus.getInstance().isLogin) {
                                            login = UserStatus.getInstance().isLogin
                                        } else {
                                            login = UserStatus.getInstance().isLogin
                                            return
                                        }
                                    } else {
                                        login = UserStatus.getInstance().isLogin
                                        return
                                    }
                                }
                                // Stored before the offline check, so an offline body also becomes
                                // the reference for the next repeat check.
                                lastData = jsonStr
                                if (checkUserOffline(jsonStr)) {
                                    return
                                }
                                val bean = GsonUtil.fromjson(jsonStr, ProductPriceEntity::class.java)
                                // Only statusCode "1" counts as success, and any other code is
                                // passed on with the server message. A null parse result fires no
                                // callback.
                                bean?.let {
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
            // Reached by exceptions thrown while building the body or the request, before any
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
