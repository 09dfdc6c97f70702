/*
 * Retrieves the Tencent VIP details for a token and passes the raw response text to the observer.
 * RetryWithDelay first gets the chance to resubscribe; errors still left after that arrive in the
 * onError override here. Both onNext and onError consult checkUserOffline first. If that check
 * does not apply, they report failure with two empty strings.
 */
package com.renrofen.user.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * 获取腾讯参数
 * Model implementations.
 * 在这里实现对数据的获取 或者更新
 */
class TencentUserInfoModelK : ITencentUserInfoModelK {

    override fun getTencentUserInfo(token: String, observe: INetObserve<String>) {
        NetClient.userCenterMemberInfoApi.getTxVipDetails("Bearer $token")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {
                override fun onSubscribe(d: Disposable) {}
                // A read failure from string() is reported as onNetFail with empty strings. Any
                // body not flagged as offline is passed on unparsed as success, whatever its
                // content.
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val data = responseBody.string()
                        if (checkUserOffline(data)) {
                            return
                        }
                        observe.onNetSuccess(data)
                    } catch (e: Exception) {
                        observe.onNetFail("", "")
                        e.printStackTrace()
                    }
                }

                // Because onError is overridden, the throwable is checked with checkUserOffline
                // here before the generic failure is reported. An offline error therefore ends in
                // dealwithUserOffline, not onNetFail.
                override fun onError(throwable: Throwable) {
                    if (checkUserOffline(throwable)) {
                        return
                    }
                    observe.onNetFail("", "")
                }

                override fun onComplete() {}

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

}
