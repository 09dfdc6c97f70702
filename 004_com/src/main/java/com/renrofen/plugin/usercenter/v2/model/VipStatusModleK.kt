/*
 * Requests VIP details for a token and reports them to an INetObserve, using the same pipeline as
 * the other models: RetryWithDelay(3, 1, SECONDS), the IO scheduler for the request, and the main
 * thread for callbacks. Each body is read to a string and checked with checkUserOffline before
 * anything else. Offline messages go to observe.userOffline through dealwithUserOffline. Errors
 * are left to BaseObserver's onError, and the Disposable from each subscription is dropped.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.n1.JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

class VipStatusModleK : IVipStatusModleK {


    override fun getNewTvVipDetails(token: String, appKey: String, observe: INetObserve<NewTVVip>) {

        NetClient.service()
                .getNewTvVipDetails("Bearer $token", appKey, null, "4")
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) = Unit

                    override fun onNext(responseBody: ResponseBody) {
                        val string = responseBody.string()

                        if (checkUserOffline(string)){
                            return
                        }
                        // A NewTVVip that parses to null is dropped without calling observe.
                        val newTVVip = JsonParser.fromJson(string, NewTVVip::class.java)

                        if (newTVVip != null) {
                            observe.onNetSuccess(newTVVip)
                        }

                    }

                    override fun onComplete() = Unit

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

    override fun getTxVipDetails(token: String, observe: INetObserve<String>) {
        // Only the "Bearer "-prefixed token is sent; this request takes no app key.
        NetClient.service()
                .getTxVipDetails("Bearer $token")
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    override fun onSubscribe(d: Disposable) = Unit

                    override fun onNext(responseBody: ResponseBody) {
                        // The body has to be read before checkUserOffline can inspect it, and an
                        // offline response returns at once.
                        val string = responseBody.string()
                        if (checkUserOffline(string)){
                            return
                        }


                    }

                    override fun onComplete() = Unit

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                })
    }

}
