/*
 * Fetches the user record with a Bearer token on the IO scheduler, through retryWhen with
 * RetryWithDelay(3, 1, seconds), and delivers the raw JSON text on the main thread without parsing
 * it. Offline replies and errors go to observe.userOffline via dealwithUserOffline, and other
 * errors or body-read failures go to onNetFail with two empty strings.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension

class UserInfoModleK : IUserInfoModleK {
    /**
     * Unlike UserInfoModelK.getUserInfo, which calls the same getUserInfo endpoint, this passes
     * the unparsed string so the caller decides how to decode it.
     */
    override fun getUserInfo(token: String, observe: INetObserve<String>) {
        UserCenterNetManager
                .memberInfoApi.getUserInfo("Bearer $token")
                .retryWhen(RetryWithDelay(3,1,TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: UserOfflineObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable)=Unit

                    override fun onNext(t: ResponseBody) {
                        try {
                            val string = t.string()
                            if (checkUserOffline(string)){
                                return
                            }
                            observe.onNetSuccess(string)
                        }catch (e:Exception){
                            // The observer is told of the failure before the stack trace is
                            // printed.
                            observe.onNetFail("","")
                            ThrowableExtension.printStackTrace(e)
                        }

                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)){
                            return
                        }
                        observe.onNetFail("","")
                    }

                    override fun onComplete()=Unit

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }
                })
    }
}
