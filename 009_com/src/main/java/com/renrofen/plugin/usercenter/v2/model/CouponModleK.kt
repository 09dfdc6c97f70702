/*
 * Implements ICouponModleK with two requests to NetClient.userCenterMemberInfoApi that follow the
 * same pattern as AddCouponModleK: retry through RetryWithDelay, send the request on the io
 * scheduler and run the callbacks on the Android main thread. Each response body is read once as
 * text, checked with checkUserOffline and, only if that returns false, parsed with GsonUtil into
 * the caller's type.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.libs.util.GsonUtil
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.UnusedVouchers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class CouponModleK : ICouponModleK{
    /**
     * appKey and channelCode are passed through unchanged; only token gets the Bearer prefix.
     */
    override fun getUnusedVouchers(
        token: String,
        appKey: String,
        channelCode: String,
        observe: INetObserve<UnusedVouchers>
    ) {
        NetClient.userCenterMemberInfoApi.getUnusedVouchers("Bearer $token",appKey,channelCode)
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
                        // The non-null type declared here holds because the elvis return leaves
                        // onNext when parsing yields null, and in that case the observer hears
                        // nothing.
                        val data : UnusedVouchers = GsonUtil.fromjson(string, UnusedVouchers::class.java) ?: return
                        observe.onNetSuccess(data)
                    }

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Sends the same request and handles it the same way as AddCouponModleK.tencentMemberQrCode.
     */
    override fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>) {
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
                    // Reading the body as a string consumes it, so the offline check and the parse
                    // both work from this one copy.
                    val string = t.string()
                    if (!checkUserOffline(string)) {
                        val msg = GsonUtil.fromjson(string, MZUrl::class.java)
                        observe.onNetSuccess(msg ?: return)
                    }

                }

                override fun onComplete() {

                }
            })
    }

}
