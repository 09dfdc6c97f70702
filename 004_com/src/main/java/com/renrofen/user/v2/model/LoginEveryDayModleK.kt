/*
 * Posts the daily clock-in for a caller-supplied token, sending the app's channel id and formatted
 * device id. The request runs on the IO scheduler with results observed on the main thread. Unlike
 * the list models, onNext reads the reply with JSONObject instead of a typed class, so the success
 * value handed to the observer is the raw JSON string.
 */
package com.renrofen.user.v2.model

import com.renrofen.libs.Libs
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.utils.SystemUtils
import tv.newtv.cboxtv.AppContext

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

import org.json.JSONObject

class LoginEveryDayModleK : ILoginEveryDayModleK {
    override fun loginEveryDay(token: String, observe: INetObserve<String>) {
        // The "Bearer " prefix is added here, so a token passed in with that prefix already would
        // be sent with it twice.
        NetClient.userCenterNewApi.clockInLogin("Bearer $token",
                Libs.get().channelId,
                SystemUtils.getFormattedDeviceId(AppContext.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    // Offline detection in UserOfflineObserver is forwarded unchanged to the
                    // observer.
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(responseBody: ResponseBody) {
                        // An "error" of "0" hands the body to onNetSuccess; any other code goes
                        // to onNetFail with its description. A body that is not a JSON object
                        // makes JSONObject throw.
                        val body = responseBody.string()
                        val json = JSONObject(body)
                        // A body without an "error" key cannot equal "0", so it is reported
                        // through onNetFail.
                        val error = json.optString("error")
                        // Every reply logs its code at error level, including successful ones.
                        TvLogHelper.error("LoginEveryDay", "onNext: $error")
                        if ("0" == error) {
                            observe.onNetSuccess(body)
                        } else {
                            observe.onNetFail(error, json.optString("error_description"))
                        }
                    }

                    override fun onComplete() {}
                })
    }
}
