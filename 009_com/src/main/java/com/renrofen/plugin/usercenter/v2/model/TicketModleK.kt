/*
 * Requests the usable coupons for a user and parses them into TicketDetails for the INetObserve
 * callback. The request carries the Bearer token with appKey, vuSession and accessToken, retries
 * through RetryWithDelay on the IO scheduler and is delivered on the main thread, with offline
 * messages going to observe.userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.TicketDetails
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class TicketModleK : ITicketModleK {
    override fun getUsableCoupons(token: String,
                                  appKey: String,
                                  vuSession: String,
                                  accessToken: String,
                                  observe: INetObserve<TicketDetails>) {
        NetClient.userCenterMemberInfoApi
            .getUsableCoupons("Bearer $token", appKey, vuSession, accessToken)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // The Disposable is not stored, so the request cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    val body = responseBody.string()
                    if (!checkUserOffline(body)) {
                        // If GsonUtil returns null, the elvis return leaves onNext without calling
                        // observe at all, so that response produces neither success nor failure.
                        observe.onNetSuccess(GsonUtil.fromjson(body, TicketDetails::class.java) ?: return)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
