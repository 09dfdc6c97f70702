/*
 * Looks up a user's membership expiry from two sources and reports it to an INetObserve as epoch
 * milliseconds. Both requests use a Bearer token, RetryWithDelay retries, IO-thread execution and
 * main-thread callbacks. The Tencent path reads the first element of a JSON array, and the NewTV
 * path reads the first right of a Gson-parsed MemberRightsK. Each parses a yyyy-MM-dd HH:mm:ss
 * string with SimpleDateFormat in the device's default time zone.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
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
    /**
     * Reports the endDatetime of the first array element as millis, 0L for an empty array, and
     * onNetFail for a response that cannot be parsed.
     */
    override fun requestMemberInfoTencent(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        UserCenterNetManager.getMemberInfoApi()
            .getTxVipDetails("Bearer $token")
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
                    // The try covers reading the body, JSON parsing, date parsing and the
                    // onNetSuccess call itself, so an exception thrown by the caller's callback
                    // also becomes onNetFail.
                    try {
                        val s = responseBody.string()
                        if (!checkUserOffline(s)) {
                            val jsonArray = JSONArray(s)

                            if (jsonArray.length() > 0) {
                                val jsonObject = jsonArray.getJSONObject(0)
                                // A missing endDatetime key makes the parse below throw, and that
                                // case ends in the catch.
                                val endDateTime = jsonObject.optString("endDatetime")
                                val calendar = Calendar.getInstance()
                                calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endDateTime)
                                // Calendar only carries the parsed Date here, so timeInMillis
                                // equals that Date's own epoch value.
                                observe.onNetSuccess(calendar.timeInMillis)
                            } else {
                                // no membership record
                                observe.onNetSuccess(0L)
                            }

                        }
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {

                    // Only errors that survive the retries and that checkUserOffline does not
                    // claim become onNetFail.
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }
            })
    }

    /**
     * Reports the expireTime of the first entry in the response's rights list as millis; parsing
     * errors go to onNetFail.
     */
    override fun requestMemberInfoNewTv(
        appkey: String,
        token: String,
        observe: INetObserve<Long>
    ) {
        UserCenterNetManager.getMemberInfoApi()
            .getNewTvVipDetails("Bearer $token", appkey)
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
                        val s = responseBody.string()
                        if (!checkUserOffline(s)) {
                            // GsonUtil converts the body into MemberRightsK; a null result or a
                            // null or empty rights list produces no callback from onNext.
                            val memberRightsK =
                                GsonUtil.fromjson(
                                    s,
                                    MemberRightsK::class.java
                                ) as MemberRightsK?
                            if (memberRightsK != null) {
                                val memberRightsBeans = memberRightsK.rights
                                if (memberRightsBeans != null && memberRightsBeans.isNotEmpty()) {
                                    // Only index 0 is used, and any further rights entries are
                                    // ignored.
                                    val expireTime = memberRightsBeans[0].expireTime
                                    val calendar = Calendar.getInstance()
                                    calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireTime)
                                    observe.onNetSuccess(calendar.timeInMillis)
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

                override fun onError(e: Throwable) {
                    // Unless checkUserOffline handles the error, its stack trace is printed and
                    // then onNetFail is reported.
                    if (!checkUserOffline(e)) {
                        e.printStackTrace()
                        observe.onNetFail("", "")
                    }

                }
            })
    }
}
