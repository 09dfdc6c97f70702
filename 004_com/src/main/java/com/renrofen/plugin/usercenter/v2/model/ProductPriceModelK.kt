/*
 * Builds a JSON price query for a comma-separated list of product ids and posts it through
 * productPrices with RetryWithDelay. It reports the parsed ProductPriceEntity to observe on the
 * main thread. The instance keeps the last response text and the login state seen with it, across
 * getProducts calls. Because of this, a response identical to the previous one is dropped unless
 * the user logged in between the two.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.renrofen.cms.RetryWithDelay
import com.renrofen.core.storage.AccountManager
import com.renrofen.core.log.Logger
import com.renrofen.libs.Constant
import com.renrofen.model.CityCodeManager
import com.renrofen.utils.JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity

import android.text.TextUtils

import com.renrofen.libs.uc.UserStatus

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

class ProductPriceModelK : IProductPriceModelK {
    /**
     * Holds the raw text of the last response that got past the duplicate check. It starts empty,
     * so an empty first response also counts as a repeat.
     */
    var lastData = ""
    /**
     * Stores the login state recorded together with lastData. It is null until the first response
     * is handled.
     */
    var login: Boolean? = null

    override fun getProducts(appkey: String, channelId: String, userId: String, version: String?, prdIds: String, observe: INetObserve<ProductPriceEntity?>) {
        try {
            val requestJson = JSONObject()
            val jsonArray = JSONArray()
            // For example, "p1,p2" becomes ["p1","p2"]. An empty prdIds still yields one
            // empty-string element, so the array is [""] rather than empty.
            val split = prdIds.split(",")
            val size = split.size
            for (i in 0 until size) {
                jsonArray.put(split[i])
            }
            Logger.log("devuser", "prdIds:" + prdIds.split(","))
            requestJson.put("appKey", appkey)
            requestJson.put("channelCode", channelId)
            requestJson.put("userId", userId)
            // In org.json, putting a null value removes the key, so a null version leaves
            // "version" out of the request.
            requestJson.put("version", version)
            requestJson.put("prdIds", jsonArray)
            requestJson.put("uuid", AccountManager.get().getString(Constant.UUID_KEY, ""))
            requestJson.put("provinceCode", CityCodeManager.provinceCode())
            requestJson.put("cityCode", CityCodeManager.cityCode())

            val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), requestJson.toString())
            val productPrices = NetClient.service().productPrices(body)
            // RetryWithDelay handles errors first; only a final error reaches onError below.
            productPrices.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {}
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        Logger.log("ProductPriceModelK", "dealwithUserOffline: ")
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) return
                        Logger.log("ProductPriceModelK", "onError: ")
                        observe.onNetFail("", "")
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        Logger.log("ProductPriceModelK", "onNext: ")
                        try {
                            val result = responseBody.string()
                            // Same data as last time: only notify again when the user has just logged in
                            if (lastData == result) {
                                // login is recorded with every notified response. Example:
                                // response A notifies; a second A notifies only if login went
                                // from false to true in between.
                                if (login == null) {
                                    // This is reached only while lastData is still its initial "",
                                    // that is, when the first response was empty. That response is
                                    // dropped, and only the login state is stored.
                                    login = UserStatus.getInstance().isLogin()
                                    return
                                }
                                if (!login!! && UserStatus.getInstance().isLogin()) {
                                    login = UserStatus.getInstance().isLogin()
                                } else {
                                    login = UserStatus.getInstance().isLogin()
                                    return
                                }
                            }
                            // lastData is updated before the offline check and before parsing. As
                            // a result, an identical offline or failed response is also suppressed
                            // the next time.
                            lastData = result
                            login = UserStatus.getInstance().isLogin()
                            if (checkUserOffline(result)) return
                            val productPriceEntity = JsonParser.parse(result, ProductPriceEntity::class.java)
                            if (productPriceEntity != null) {
                                // For example, statusCode "0" with message "m" calls
                                // onNetFail("0", "m"). A null entity produces no callback at all.
                                if (!TextUtils.equals(productPriceEntity.statusCode, "1")) {
                                    observe.onNetFail(productPriceEntity.statusCode, productPriceEntity.message)
                                } else {
                                    observe.onNetSuccess(productPriceEntity)

                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // Any exception while reading or parsing the body is reported as
                            // onNetFail with an empty code and message.
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {}
                })
        } catch (e: java.lang.Exception) {
            // This catches failures while the request JSON or body is being built, before anything
            // is subscribed.
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }

    /**
     * 获取APP版本名
     */
    @Synchronized
    fun getVersionName(context: Context): String? {
        // Reads versionName from the app's own PackageInfo. Any exception, such as the package not
        // being found, is printed and null is returned. @Synchronized locks on this instance.
        try {
            val pm: PackageManager = context.getPackageManager()
            val packageInfo: PackageInfo
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0)
            val versionName: String? = packageInfo.versionName
            return versionName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

}
