/*
 * Fetches the user's VIP details with a Bearer token and forwards the raw response text to the
 * INetObserve callback without parsing it. The call runs on the IO scheduler, retries through
 * RetryWithDelay and is observed on the main thread; offline messages go to observe.userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.google.a.a.a.a.a.a_2
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class TencentUserInfoModelK : ITencentUserInfoModelK {
    override fun getTencentUserInfo(token: String, observe: INetObserve<String>) {

        NetClient.userCenterMemberInfoApi.getTxVipDetails("Bearer $token")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        // string() consumes the body once; a read failure throws into the catch
                        // and becomes onNetFail with an empty code and message.
                        val body = responseBody.string()
                        if (!checkUserOffline(body)) {
                            observe.onNetSuccess(body)
                        }
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        a_2.a(e)
                    }
                }

                override fun onComplete() {
                }

                // Only errors that RetryWithDelay passes on arrive here; unless checkUserOffline
                // claims them they are reported as a failure with empty code and message.
                override fun onError(e: Throwable) {
                    if (!checkUserOffline(e)) {
                        observe.onNetFail("", "")
                    }
                }
            })
    }
}
