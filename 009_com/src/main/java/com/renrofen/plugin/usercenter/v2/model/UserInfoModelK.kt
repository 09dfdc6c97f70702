/*
 * Sends an updated user record and fetches the current one from UserCenterNetManager's member-info
 * API, authorizing each call with "Bearer " plus the token. Both chains run on the IO scheduler,
 * deliver on the main thread and go through retryWhen with RetryWithDelay(3, 1, seconds). Each
 * onNext reads the body once and checks it with checkUserOffline before any success call, and each
 * onError checks the throwable the same way before falling back to onNetFail with two empty
 * strings. Offline messages are forwarded through dealwithUserOffline to observe.userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModelK : IUserInfoModelK {

    companion object {
        /**
         * Log tag for the onNext, onError and offline messages written by getUserInfo.
         */
        const val TAG = "UserInfoModelK"
    }

    /**
     * On success the observer receives the userInfoK argument that was sent, not anything parsed
     * from the reply.
     */
    override fun updateUserInfo(
        token: String,
        userInfoK: UserInfoK,
        observe: INetObserve<UserInfoK>) {
        try {
            UserCenterNetManager.memberInfoApi.updateUser("Bearer $token", userInfoK)
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {
                        override fun onNext(t: ResponseBody) {
                            try {
                                // The body is read only for the offline check. When the user is not
                                // offline, observe is told of success.
                                if (!checkUserOffline(t.string())) {
                                    observe.onNetSuccess(userInfoK)
                                }
                            }catch (e:Exception){
                                // A failed body read is printed and reported as onNetFail.
                                ThrowableExtension.printStackTrace(e)
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onSubscribe(d: Disposable)=Unit

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                        }

                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)) {
                                return
                            }
                            observe.onNetFail("", "")
                        }

                        override fun onComplete() =Unit

                    })
        }catch (e:Exception){
            // This outer catch only sees exceptions thrown while the chain is built and subscribed
            // on the calling thread; it prints them without calling observe.
            ThrowableExtension.printStackTrace(e)
        }

    }

    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        try {
            UserCenterNetManager.memberInfoApi
                    .getUserInfo("Bearer $token")
                    .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : UserOfflineObserver<ResponseBody>() {

                        override fun onSubscribe(d: Disposable) =Unit

                        override fun onNext(t: ResponseBody) {
                            Log.i(TAG, "onNext: ")
                            // A failed read or parse is logged and reported to observe as a failure.
                            try {
                                val string = t.string()
                                if (checkUserOffline(string)){
                                    return
                                }
                                // If GsonUtil.fromjson returns null, the cast to UserInfoK throws,
                                // and the catch below turns that into onNetFail instead of passing
                                // null to the observer.
                                observe.onNetSuccess(GsonUtil.fromjson(string, UserInfoK::class.java) as UserInfoK)
                            }catch (e:Exception){
                                ThrowableExtension.printStackTrace(e)
                                observe.onNetFail("", "")
                            }
                        }

                        override fun onError(e: Throwable) {
                            if (checkUserOffline(e)){
                                return
                            }

                            // Logged only for errors that are not treated as offline.
                            Log.i(TAG, "onError: ")
                            observe.onNetFail("", "")
                        }

                        override fun onComplete()=Unit

                        override fun dealwithUserOffline(message: String) {
                            observe.userOffline(message)
                            Log.i(TAG, "dealwithUserOffline: ")
                        }

                    })
        }catch (e:Exception){
            ThrowableExtension.printStackTrace(e)
        }
    }
}
