/*
 * Queries two VIP endpoints of UserCenterNetManager's member-info API with "Bearer " plus the
 * token, each on the IO scheduler with main-thread delivery and retryWhen using RetryWithDelay(3,
 * 1, seconds). Each onNext reads the body once and returns early when checkUserOffline reports an
 * offline user, whose message reaches observe.userOffline through dealwithUserOffline.
 * getNewTvVipDetails parses the text into NewTVVip for onNetSuccess. Neither subscriber overrides
 * onError or catches exceptions in onNext.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.NewTVVip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class VipStatusModleK : IVipStatusModleK {
    override fun getTxVipDetails(token: String, observe: INetObserve<String>) {
        UserCenterNetManager
            .memberInfoApi
            .getVipDetails("Bearer $token")
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) =Unit

                override fun onNext(t: ResponseBody) {
                    val string = t.string()
                    if (checkUserOffline(string)){
                        return
                    }
                }

                override fun onComplete() =Unit

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

    /**
     * Sends the token as a Bearer value together with appKey to getVipConfirm.
     */
    override fun getNewTvVipDetails(
        token: String,
        appKey: String,
        observe: INetObserve<NewTVVip>
    ) {
        UserCenterNetManager
            .memberInfoApi
            .getVipConfirm("Bearer $token",appKey)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) =Unit

                override fun onNext(t: ResponseBody) {
                    // Read once, since the same text feeds the offline check and the parse.
                    val string = t.string()
                    if (checkUserOffline(string)){
                        return
                    }else{
                        // The cast to NewTVVip throws if GsonUtil.fromjson returns null, and
                        // nothing in this onNext catches it.
                        observe.onNetSuccess(GsonUtil.fromjson(string,NewTVVip::class.java) as NewTVVip)
                    }
                }

                override fun onComplete() =Unit

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

            })
    }
}
