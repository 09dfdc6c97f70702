/*
 * Posts a request body to the member-info preUnifyScan endpoint with a Bearer token and returns
 * the raw response text as a String. retryWhen with RetryWithDelay(3, 1, TimeUnit.SECONDS) decides
 * whether to resubscribe after an error. The request runs on the io scheduler, and its result is
 * delivered on the main thread. There, StringResponseObserver reads the body and checks it for an
 * offline user before passing it on.
 */
package com.renrofen.user.v2.presenter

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

/**
 * 带签名的POST请求实现
 */
class SignedPostRequest : PayOrderRequester {

    class StringResponseObserver(private val observe: INetObserve<String>) : UserOfflineObserver<ResponseBody>() {
        override fun dealwithUserOffline(message: String) {
            observe.userOffline(message)
        }

        override fun onError(e: Throwable) {
            // Any error not recognised as an offline user reaches onNetFail with an empty code and
            // message.
            if (!checkUserOffline(e)) {
                observe.onNetFail("", "")
            }
        }

        override fun onNext(value: ResponseBody) {
            // ResponseBody.string() reads the whole body into memory, so this runs once per
            // response.
            val body = value.string()
            // An offline body stops here and never reaches onNetSuccess.
            if (checkUserOffline(body)) {
                return
            }
            observe.onNetSuccess(body)
        }

        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }
    }

    override fun post(token: String, requestBody: RequestBody, observe: INetObserve<String>) {
        NetClient.userCenterMemberInfoApi
                .preUnifyScan("Bearer $token", requestBody)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StringResponseObserver(observe))
    }


}
