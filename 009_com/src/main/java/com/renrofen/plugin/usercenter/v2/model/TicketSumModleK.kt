/*
 * Requests a token, submits a ticket-use call and loads a product listing from the member-info API
 * held by NetClient. Each call is an RxJava chain that runs on the IO scheduler, delivers on the
 * Android main thread and goes through retryWhen with RetryWithDelay(3, 1, seconds). Every onNext
 * reads the body to a string and hands it to checkUserOffline; a true result ends the callback,
 * and offline messages reach the caller through dealwithUserOffline calling observe.userOffline.
 * Otherwise the text is parsed with GsonUtil into Msg or TencentProducts for observe.onNetSuccess.
 * Only getTencentOnly overrides onError and catches read or parse exceptions, turning them into
 * onNetFail with two empty strings.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.util.Log
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension
import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.Pay.TencentProducts
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * Holds no fields, so calls are independent; each builds its own subscription, and the Disposable
 * handed to onSubscribe is not kept, so a request cannot be cancelled from this class.
 */
class TicketSumModleK:ITicketSumModleK {
    /**
     * Calls the token endpoint without any caller-supplied credentials; because observe takes
     * Msg?, a null parse result from GsonUtil is passed to onNetSuccess unchanged.
     */
    override fun getToken(observe: INetObserve<Msg?>) {
        NetClient
            .userCenterMemberInfoApi
            .token
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: UserOfflineObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) =Unit

                override fun onNext(t: ResponseBody) {
                    // The body is read into one string and reused for both the offline check and
                    // parsing, since an OkHttp ResponseBody can be consumed only once.
                    val string = t.string()
                    if (checkUserOffline(string)){
                        return
                    }else{
                        observe.onNetSuccess(GsonUtil.fromjson(string,Msg::class.java))
                    }
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onComplete() = Unit
            })
    }

    /**
     * Sends the token as a Bearer authorization value, with signToken and requestBody forwarded as
     * given; the reply is handled the same way as in getToken.
     */
    override fun useTicket(token: String, signToken: String,requestBody:RequestBody, observe: INetObserve<Msg?>) {
        NetClient
            .userCenterMemberInfoApi.useTicket("Bearer $token",signToken,requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) =Unit

                override fun onNext(t: ResponseBody) {
                    val string = t.string()
                    if (checkUserOffline(string)){
                        return
                    }else{
                        observe.onNetSuccess(GsonUtil.fromjson(string,Msg::class.java))
                    }
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onComplete() =Unit

            })

    }

    override fun getTencentOnly(
        appKey: String,
        cid: String,
        vid: String,
        pid: String,
        voidType: String,
        userId:String,
        observe: INetObserve<TencentProducts?>
    ) {
        NetClient
            .userCenterMemberInfoApi
            .getTencentOnly(appKey,cid,vid,pid,userId)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(value: ResponseBody) {
                    Log.i("ProductsInfoModelK", "onNext: ")
                    try {
                        val string = value.string()
                        if (checkUserOffline(string)){
                            return
                        }else{
                            // A null parse result reaches the explicit failure branch instead
                            // of throwing here.
                            val fromJson = GsonUtil.fromjson(string, TencentProducts::class.java)
                            if (fromJson==null){
                                observe.onNetFail("", "")
                            }else{
                                observe.onNetSuccess(fromJson)
                            }
                        }
                    }catch ( e:java.lang.Exception){
                        // Any exception from reading the body or parsing it is printed and
                        // reported as onNetFail with two empty strings.
                        ThrowableExtension.printStackTrace(e)
                        observe.onNetFail("","")
                    }

                }

                // The offline check runs first, so an offline error produces only the userOffline
                // callback and never onNetFail.
                override fun onError(e: Throwable) {
                    if (checkUserOffline(e)){
                        return
                    }
                    observe.onNetFail("","")
                }

                override fun onComplete() {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }
}
