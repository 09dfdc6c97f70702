/*
 * Requests the login-guide forward URL for a token and a forward value, and hands the raw response
 * text to an INetObserve. The call is retried through RetryWithDelay, executed on the IO scheduler
 * and observed on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.annotation.SuppressLint
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class MLoginQrModelK : IMLoginQrModelK {
    @SuppressLint("CheckResult")
    override fun getMLoginQr(token: String, forward: String, observe: INetObserve<String>) {
        // Unlike getLoginResult, this method builds the authorization value itself by putting
        // "Bearer " in front of the token.
        val atoken = "Bearer $token"
        NetClient.userCenterNewApi.getLoginGuideForwardUrl(atoken, forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // The body text is passed on unchanged unless checkUserOffline returns true; in
                // that case nothing is reported from here.
                override fun onNext(responseBody: ResponseBody) {
                    val str = responseBody.string()
                    if (checkUserOffline(str)) {
                        return
                    }
                    observe.onNetSuccess(str)
                }

                override fun onComplete() {
                }
            })
    }
}
