/*
 * Requests the user profile with a Bearer token and passes the raw response text, unparsed, to an
 * INetObserve<String>. It uses the same retry chain as UserInfoModelK, with the IO scheduler for
 * the request and main-thread delivery for callbacks. A body or error matched by checkUserOffline
 * ends handling before the observer hears of success or failure.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModleK : IUserInfoModleK {

    /**
     * There is no try around the chain, so an exception thrown while building or subscribing
     * propagates to the caller.
     */
    override fun getUserInfo(token :String,observe :INetObserve<String>) {
        NetClient.userCenterNewApi
            .getUserInfo("Bearer $token",true)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onComplete() {

                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val body = responseBody.string()
                        if (checkUserOffline(body)){
                            return
                        }
                        observe.onNetSuccess(body)
                    }catch (e :Exception){
                        // If reading the body throws, failure is reported first and the stack
                        // trace is printed afterwards.
                        observe.onNetFail("","")
                        e.printStackTrace()
                    }
                }

                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)){
                        return
                    }
                    observe.onNetFail("","")
                }
            })
    }
}
