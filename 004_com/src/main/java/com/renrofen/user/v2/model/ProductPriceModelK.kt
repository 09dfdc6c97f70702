/*
 * Posts a JSON query for the prices of a comma-separated list of product ids and delivers the
 * parsed ProductPriceEntity. getProducts builds the body from its arguments plus the stored UUID
 * and the province and city codes, then sends it with a retry, on the io scheduler, with callbacks
 * on the main thread. The instance remembers the last response text and login state in lastData
 * and login, so a repeat of the same response is dropped unless the user has logged in since. Only
 * statusCode "1" counts as success; any other code goes to onNetFail with the server's code and
 * message.
 */
package com.renrofen.user.v2.model

import android.content.Context
import android.content.pm.PackageInfo
import android.text.TextUtils
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.Constant
import com.renrofen.libs.uc.UserStatus
import com.renrofen.log.TvLogHelper
import com.renrofen.model.CityCodeManager
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.ProductPriceEntity
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.utils.JsonUtil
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
     * Holds the text of the last response that passed the repeat check. It starts empty, so an
     * empty first response counts as a repeat.
     */
    var lastData = ""
    /**
     * Holds the login state seen with the last response, and stays null until the first response
     * arrives.
     */
    var login: Boolean? = null

    override fun getProducts(
        appkey: String,
        channelId: String,
        userId: String,
        version: String?,
        prdIds: String,
        observe: INetObserve<ProductPriceEntity>
    ) {
        // This outer try only guards building the body and subscribing. Failures during the
        // request itself are handled inside the observer.
        try {
            val root = JSONObject()
            val prdIdsArray = JSONArray()
            // For example, "a,b" yields ["a","b"]. An empty prdIds yields one empty id, and ids
            // are not trimmed, so "a, b" sends " b".
            val ids = prdIds.split(",")
            ids.forEach {
                prdIdsArray.put(it)
            }
            TvLogHelper.info("janedoe", "prdIds:" + prdIds.split(","))
            root.put("appKey", appkey)
            root.put("channelCode", channelId)
            root.put("userId", userId)
            // org.json drops the key when version is null rather than sending a JSON null.
            root.put("version", version)
            root.put("prdIds", prdIdsArray)
            // Falls back to an empty uuid when none is stored.
            root.put(
                "uuid",
                StorageManager.getConfig().getString(Constant.UUID_KEY, "")
            )
            root.put("provinceCode",CityCodeManager.getProvinceCode2())
            root.put("cityCode",CityCodeManager.getCityCode2())
            val rawParams = RequestBody.create(
                MediaType.parse("application/json"),
                root.toString()
            )
            NetClient.userCenterMemberInfoApi
                .getProductsV2(rawParams)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        TvLogHelper.info("ProductPriceModelK", "dealwithUserOffline: ")
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        TvLogHelper.info("ProductPriceModelK", "onNext: ")
                        try {
                            val data = responseBody.string()
                            // An unchanged response is skipped unless the user has logged in since the last one
                            if (lastData == data) {
                                // login is recorded with every response that goes through.
                                if (login == null) {
                                    // Only reached when the very first response equals the initial
                                    // empty lastData. It records login and drops that response.
                                    login = UserStatus.getInstance().isLogin
                                    return
                                }
                                // Handles a repeat after a logout-to-login change: login is
                                // updated and the response falls through to be handled again. For
                                // example, if the previous response was seen logged out and the
                                // same text now arrives logged in, it is delivered once more.
                                if (!login!! && UserStatus.getInstance().isLogin) {
                                    login = UserStatus.getInstance().isLogin
                                } else {
                                    // Every other repeat, including one where the user stayed
                                    // logged in, is dropped without any callback.
                                    login = UserStatus.getInstance().isLogin
                                    return
                                }
                            }
                            // Recorded before the offline check and the parse, so a later
                            // identical response is treated as a repeat even if this one failed to
                            // parse.
                            lastData = data
                            login = UserStatus.getInstance().isLogin

                            if (checkUserOffline(data)) {
                                return
                            }
                            val entity = JsonUtil.fromJson<ProductPriceEntity>(
                                data,
                                ProductPriceEntity::class.java
                            )
                            // A null entity from JsonUtil ends onNext with no callback. The return
                            // inside run exits onNext because run is inline.
                            entity?.run {
                                if (!TextUtils.equals(
                                        entity.statusCode,
                                        "1"
                                    )
                                ) {
                                    observe.onNetFail(
                                        entity.statusCode,
                                        entity.message
                                    )
                                    return
                                }
                                observe.onNetSuccess(entity)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Covers read and parse errors and any exception thrown from the
                            // caller's callbacks above.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {}

                    // An error that checkUserOffline flags gets no onNetFail. Any other error
                    // reports an empty code and message.
                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        TvLogHelper.info("ProductPriceModelK", "onError: ")
                        observe.onNetFail("", "")
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
            observe.onNetFail("", "")
        }
    }

    @Synchronized
    fun getVersionName(context: Context): String? {
        try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(context.packageName, 0)
            return packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
