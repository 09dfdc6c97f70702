/*
 * Implements IAddCouponModleK by sending four requests through NetClient.userCenterMemberInfoApi,
 * each built with the same RxJava chain. Each chain retries through RetryWithDelay, runs the
 * request on the io scheduler and delivers the results to an anonymous UserOfflineObserver on the
 * Android main thread. Each observer reads the response body as text. When checkUserOffline
 * reports an offline signal, the observer forwards it to INetObserve.userOffline; otherwise it
 * parses the JSON with GsonUtil into the type that the caller's INetObserve expects. The methods
 * share no state: getToken needs no token, and the other three take one and send it with a Bearer
 * prefix.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.util.Log
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * Holds no fields, so each call builds and subscribes its own request chain and nothing carries
 * over between calls.
 */
class AddCouponModleK : IAddCouponModleK {

    override fun getToken(observe: INetObserve<Msg>) {
        // retryWhen resubscribes to the request on error as RetryWithDelay decides, so the
        // observer sees an error only after that retrying ends. subscribeOn keeps the request off
        // the main thread, and observeOn brings every callback back to it, so INetObserve
        // implementations can update views directly.
        NetClient.userCenterMemberInfoApi.token
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // string() reads the whole body and closes it, so it works only once per
                    // response; this single text serves both the offline check and the parse.
                    val string = t.string()
                    if (!checkUserOffline(string)) {
                        val msg = GsonUtil.fromjson(string, Msg::class.java)
                        // If GsonUtil returns null, the elvis return leaves onNext without calling
                        // the observer, so the caller then gets neither success nor failure.
                        observe.onNetSuccess(msg ?: return)
                    }

                }

                override fun onComplete() {

                }
            })
    }

    override fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>) {
        // The token goes out as "Bearer " followed by the token, so callers pass it without the
        // prefix; forward is passed unchanged.
        NetClient.userCenterMemberInfoApi.tencentMemberQrCode("Bearer $token",forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    val string = t.string()
                    if (!checkUserOffline(string)) {
                        val msg = GsonUtil.fromjson(string, MZUrl::class.java)
                        // A null parse result ends onNext with no callback, the same as in
                        // getToken.
                        observe.onNetSuccess(msg ?: return)
                    }

                }

                override fun onComplete() {

                }
            })
    }

    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        // This outer try catches only exceptions thrown while the chain is built and subscribed;
        // anything raised later arrives through onError or the inner try below.
        try {
            NetClient.userCenterMemberInfoApi.getUserInfo("Bearer $token", true)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>(){
                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        Log.i("UserInfoModelK","dealwithUserOffline: ")
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        Log.i("UserInfoModelK","onNext: ")
                        // A body that cannot be read or parsed reaches onNetFail with an empty
                        // code and message.
                        try {
                            val string = t.string()
                            if (!checkUserOffline(string)) {
                                val `object` = GsonUtil.fromjson(string, UserInfoK::class.java)
                                if (`object` != null) observe.onNetSuccess(`object`) else observe.onNetFail("","")
                            }
                        }catch (e : Exception){
                            e.printStackTrace()
                            observe.onNetFail("","")
                        }
                    }

                    // getUserInfo is the only method in this class that overrides onError. An
                    // error for which checkUserOffline(e) returns false becomes onNetFail with an
                    // empty code and message, so callers cannot tell it apart from an unreadable
                    // body.
                    override fun onError(e: Throwable) {
                        if (!checkUserOffline(e)) {
                            Log.i("UserInfoModelK","onError: ")
                            observe.onNetFail("","")
                        }
                    }

                    override fun onComplete() {

                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
    }

    /**
     * signToken is passed through unchanged, while only token gets the Bearer prefix.
     */
    override fun bind(
        token: String,
        signToken: String,
        requestBody: RequestBody,
        observe: INetObserve<AddCoupon>
    ) {
        // Because retryWhen resubscribes, each failed attempt sends the same requestBody again.
        NetClient.userCenterMemberInfoApi.bind("Bearer $token", signToken, requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>(){
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    val string = t.string()
                    if (!checkUserOffline(string)) {
                        val `object` = GsonUtil.fromjson(string, AddCoupon::class.java)
                        // A null AddCoupon ends onNext without notifying the observer.
                        observe.onNetSuccess(`object` ?: return)
                    }

                }

                override fun onComplete() {

                }
            })
    }
}
