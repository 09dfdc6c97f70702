/*
 * Reports a daily login for the given token, sending it as a Bearer value together with the
 * channel id and the app version read from App's context. The request runs on io and the reply is
 * handled on the main thread. The reply's error field is only logged. observe hears back only
 * through userOffline, never through onNetSuccess or onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.base.log.Logger
import com.renrofen.libs.Libs
import com.renrofen.util.AppInfoUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.App

class LoginEveryDayModleK : ILoginEveryDayModleK {


    override fun loginEveryDay(token: String, observe: INetObserve<String>) {
        // The token comes from the caller, not from AccountManager, so the caller decides which
        // account is reported.
        NetClient.service()
                .loginEveryDay("Bearer $token", Libs.get().getChannelId(), AppInfoUtil.getAppVersion(App.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val json = responseBody.string()
                        val jsonObject = JSONObject(json)
                        // This logs at error level whatever the code is, "0" included; nothing
                        // else reads the reply.
                        Logger.e("LoginEveryDay","onNext: ${jsonObject.optString("error")}")
                    }
                })
    }
}
