/*
 * Sends the pre-unify scan request for a Bearer token and forwards the raw response text to an
 * INetObserve. The request runs on the io scheduler, is retried through RetryWithDelay(3, 1,
 * TimeUnit.SECONDS) and delivers its callbacks on the main thread. Each body or error passes
 * through checkUserOffline first.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.ResponseBody

class PreUnifyScanModelK : IPreUnifyScanModelK {

    override fun preUnifyScan(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        UserCenterNetManager.memberInfoApi
                .preUnifyScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(value: ResponseBody) {
                        // string() consumes the body, so it is read only once.
                        val data = value.string()
                        // A flagged body is not forwarded; the offline case reaches observe only
                        // through dealwithUserOffline.
                        if (!checkUserOffline(data)) {
                            observe.onNetSuccess(data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            // The caller gets no code or message for a failure.
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

}
