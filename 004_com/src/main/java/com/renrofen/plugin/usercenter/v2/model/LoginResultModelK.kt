/*
 * Fetches a login result for a token and a code from the user-center API and passes it to an
 * INetObserve callback. The request runs on the IO scheduler, is retried through RetryWithDelay,
 * and its callbacks arrive on the Android main thread.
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

class LoginResultModelK : ILoginResultModelK {
    @SuppressLint("CheckResult")
    override fun getLoginResult(
        token: String,
        code: String,
        observe: INetObserve<String>
    ) {
        NetClient.userCenterNewApi.getLoginGuideInterval(token, code)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // The body text is forwarded without parsing. When checkUserOffline returns true,
                // the success callback is skipped.
                override fun onNext(responseBody: ResponseBody) {
                    val str = responseBody.string()
                    if (checkUserOffline(str)) {
                        return
                    }
                    observe.onNetSuccess(str)
                }

                override fun onComplete() {
                }

                override fun onRequestError(e: Throwable) {
                    // Any request error is reported with an empty code and an empty message,
                    // whatever the cause.
                    observe.onNetFail("", "")
                }
            })
    }


}
