/*
 * Queries a user's membership rights from two endpoints and reduces each answer to an expiry time
 * in epoch milliseconds for an INetObserve<Long>. One path takes the expiry of the COMBINED_PKG
 * entry among the rights returned by confirmVipRights. The other reads the first element of the
 * JSON array returned by getTxVipDetails. Both add the Bearer prefix, retry through
 * RetryWithDelay, run on the IO scheduler and deliver on the main thread. Both turn exceptions
 * raised while parsing into onNetFail with an empty code and message.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.annotation.SuppressLint
import com.renrofen.cms.RetryWithDelay
import com.renrofen.utils.JsonUtil as JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsBean
import com.renrofen.plugin.usercenter.v2.Pay.MemberRightsK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import org.json.JSONArray

class MemberInfoModelK : IMemberInfoModelK {
    @SuppressLint("CheckResult")
    override fun requestMemberInfoNewTv(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        val accessToken = "Bearer $token"
        // The product id is null here, and the COMBINED_PKG entry is picked out of the returned
        // list below.
        NetClient.userCenterNewApi.confirmVipRights(accessToken, appkey, null, "4")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(p0: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // An error for which checkUserOffline returns true stops here. Every other error
                // is logged and reported as onNetFail with empty strings.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    e.printStackTrace()
                    observe.onNetFail("", "")
                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val json = responseBody.string()

                        if (checkUserOffline(json)) {
                            return
                        }

                        // JsonParser maps the whole body onto MemberRightsK. A null result, or a
                        // null or empty rights list, ends the call without any callback.
                        val memberRights =
                            JsonParser.fromJson<MemberRightsK>(json, MemberRightsK::class.java)

                        memberRights?.let {
                            val rights: List<MemberRightsBean>? = it.rights
                            if (rights == null || rights.isEmpty()) {
                                return
                            } else {
                                // Only the first entry whose prdAlias is COMBINED_PKG counts. For
                                // rights [A, COMBINED_PKG, COMBINED_PKG], the second element is
                                // used. A list without such an entry leads to onNetFail with the
                                // message shown.
                                val memberRightsBean =
                                    rights.firstOrNull { rightsBean -> rightsBean.prdAlias == "COMBINED_PKG" }
                                if (memberRightsBean == null) {
                                    observe.onNetFail("", "no COMBINED_PKG rights")
                                } else {
                                    val expireTimeStr = memberRightsBean.expireTime
                                    // expireTime must match the pattern yyyy-MM-dd HH:mm:ss and is
                                    // read in the default time zone. Text in another shape, or a
                                    // null value, makes parse throw, and the catch below turns
                                    // that into onNetFail.
                                    val expireTime =
                                        Calendar.getInstance()
                                            .apply {
                                                time =
                                                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                                        expireTimeStr
                                                    )
                                            }
                                    observe.onNetSuccess(expireTime.timeInMillis)
                                }
                            }
                        }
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
    override fun requestMemberInfoTencent(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        val accessToken = "Bearer $token"
        NetClient.userCenterNewApi.getTxVipDetails(accessToken)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(p0: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // Unlike requestMemberInfoNewTv, this path does not log the error before calling
                // onNetFail.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    observe.onNetFail("", "")
                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val str = responseBody.string()

                        if (checkUserOffline(str)) {
                            return
                        }

                        // The body must be a JSON array. Only element 0 is read, and its
                        // endDatetime is converted with the same pattern as the COMBINED_PKG
                        // expiry.
                        val jsonArray = JSONArray(str)
                        if (jsonArray.length() > 0) {
                            val endDatetime =
                                jsonArray.getJSONObject(0).optString("endDatetime")

                            val expireTime =
                                Calendar.getInstance()
                                    .apply {
                                        time =
                                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                                endDatetime
                                            )
                                    }
                            observe.onNetSuccess(expireTime.timeInMillis)
                        } else {
                            // An empty array is reported as a success with the value 0, not as a
                            // failure.
                            observe.onNetSuccess(0)
                        }
                    } catch (e: Exception) {
                        // A body that is not an array, a missing endDatetime (optString then
                        // yields an empty string that parse rejects) and a badly formatted date
                        // all end here.
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
