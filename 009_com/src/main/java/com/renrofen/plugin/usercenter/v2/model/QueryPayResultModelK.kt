/*
 * Queries the result of a payment identified by code and passes the raw response text to the
 * INetObserve callback. The request, with the Bearer-prefixed token and renewalFlag, runs on the
 * IO scheduler with RetryWithDelay retries and is observed on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class QueryPayResultModelK : IQueryPayResultModelK {
    override fun queryPayResult(
        token: String,
        code: String,
        renewalFlag: Boolean,
        observe: INetObserve<String>
    ) {
        NetClient.userCenterMemberInfoApi.queryPayResult(
            "Bearer $token",
            code,
            renewalFlag
        )
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    // The body is not parsed here; the caller receives the unmodified string
                    // unless checkUserOffline flags it, in which case onNetSuccess is skipped.
                    val body = responseBody.string()
                    if (!checkUserOffline(body)) {
                        observe.onNetSuccess(body)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
