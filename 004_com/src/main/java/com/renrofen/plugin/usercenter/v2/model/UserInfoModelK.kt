/*
 * Fetches and updates the signed-in user's profile over the user-center API with RxJava, and
 * reports each outcome through an INetObserve callback. Each method sends the token as a Bearer
 * header and applies retryWhen with RetryWithDelay(3, 1, TimeUnit.SECONDS). The request runs on
 * the IO scheduler, and callbacks are delivered on the Android main thread. Both response paths
 * first pass the body or the error to checkUserOffline and stop if it returns true; offline
 * notices reach the observer through dealwithUserOffline. Otherwise the observer receives success
 * or failure, and neither method returns anything to its caller.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class UserInfoModelK : IUserInfoModelK {

    /**
     * Parses the response body into UserInfoK and passes it to observe.onNetSuccess. A body
     * matched by checkUserOffline produces neither a success nor a fail call here.
     */
    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        try {
            // Because of retryWhen, onError runs only once the RetryWithDelay handler stops
            // resubscribing and passes the error down the chain.
            NetClient.userCenterNewApi.getUserInfo("Bearer $token", true)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        TvLogHelper.info(TAG, "dealwithUserOffline: ")
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        TvLogHelper.info(TAG, "onNext: ")
                        try {
                            // string() reads the whole body and can be consumed only once, so the
                            // same text serves both the offline check and the JSON parse.
                            val body = responseBody.string()
                            if (checkUserOffline(body)){
                                return
                            }
                            val userInfo = JsonUtil.fromJson(body, UserInfoK::class.java)
                            // A null parse result is reported to observe as a failure.
                            if (userInfo != null) {
                                observe.onNetSuccess(userInfo)
                            } else {
                                observe.onNetFail("", "")
                            }
                        }catch (e :Exception){
                            // Parse errors are printed and reported to observe as a failure.
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)){
                            return
                        }
                        TvLogHelper.info(TAG, "onError: ")
                        observe.onNetFail("", "")
                    }
                })
        } catch (e: Exception) {
            // This catch covers only exceptions thrown while building or subscribing the chain.
            // Stream errors arrive in onError instead, and nothing here notifies the observer.
            e.printStackTrace()
        }
    }

    /**
     * The success callback carries the userInfoK that was sent, not data parsed from the response.
     * The body is read only for the offline check.
     */
    override fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>) {
        try {
            NetClient.userCenterNewApi.updateUserInfo("Bearer $token", userInfoK)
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
                            // When the user is not offline, observe is told of success.
                            if (!checkUserOffline(body)) {
                                observe.onNetSuccess(userInfoK)
                            }

                        }catch (e :Exception){
                            e.printStackTrace()
                            observe.onNetFail("", "")
                        }
                    }

                    override fun onError(e: Throwable) {
                        if (checkUserOffline(e)) {
                            return
                        }
                        observe.onNetFail("", "")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val TAG = "UserInfoModelK"
    }
}
