/*
 * Posts a caller-built request body for a pre-renew scan and returns the raw response text through
 * INetObserve. It uses a Bearer token and retryWhen with RetryWithDelay(3, 1, SECONDS), with the
 * io scheduler for the work and the main thread for callbacks.
 */
package com.renrofen.user.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody

class PreRenewScanModelK : IPreRenewScanModelK {
    override fun preRenewScan(
        token: String,
        requestBody: RequestBody,
        observe: INetObserve<String>
    ) {
        NetClient.userCenterMemberInfoApi
            .preRenewScan("Bearer $token", requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: ResponseBody) {
                    // The body is consumed once into data, and text that checkUserOffline flags
                    // ends the call without onNetSuccess.
                    val data = value.string()
                    if (checkUserOffline(data)) {
                        return
                    }
                    observe.onNetSuccess(data)
                }

                // The error is not printed here. An error that is not flagged as offline becomes
                // onNetFail with empty code and message.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)) {
                        return
                    }
                    observe.onNetFail("", "")
                }

                override fun onComplete() {}
            })
    }
}
