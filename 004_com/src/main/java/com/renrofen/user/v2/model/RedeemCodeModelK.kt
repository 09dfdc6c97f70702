/*
 * Submits a redeem code and returns the raw response text to the observer without parsing it. The
 * request sends the token as a bearer header, plus the signToken and the caller's RequestBody. It
 * resubscribes through RetryWithDelay on error, runs on io and calls back on the Android main
 * thread.
 */
package com.renrofen.user.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class RedeemCodeModelK : IRedeemCodeModelK {

    override fun redeemCode(token: String, signToken: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterMemberInfoApi.redeemCode("Bearer $token", signToken, requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {

                override fun onSubscribe(d: Disposable) {

                }

                // Any body that checkUserOffline does not flag is passed on as success, including
                // one that describes a server-side error. The caller must inspect the text to
                // learn the real result.
                override fun onNext(t: ResponseBody) {
                    val data = t.string()
                    if (checkUserOffline(data)) {
                        return
                    }
                    observe.onNetSuccess(data)
                }

                override fun onComplete() {

                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }
}
