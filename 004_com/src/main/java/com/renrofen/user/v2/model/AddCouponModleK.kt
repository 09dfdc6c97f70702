/*
 * Wraps four user-center requests that share one pipeline: voucher binding, token fetch, user info
 * and a login-guide forward URL. Each request is retried through RetryWithDelay(3, 1,
 * TimeUnit.SECONDS), runs on the io scheduler and delivers on the Android main thread. The
 * response body is read as text, checked for a user-offline reply, parsed with JsonUtil and handed
 * to the INetObserve callback. An offline reply reaches observe.userOffline through
 * dealwithUserOffline. Where a token is passed in, it is sent as "Bearer " plus the token.
 */
package com.renrofen.user.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.log.TvLogHelper
import com.renrofen.plugin.usercenter.bean.UserInfoK
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.coupon.AddCoupon
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.plugin.usercenter.v2.data.ticket.Msg
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

class AddCouponModleK:IAddCouponModleK {

    override fun bind(
        token: String,
        signToken: String,
        requestBody: RequestBody,
        observe: INetObserve<AddCoupon>
    ) {
        // signToken and requestBody go to bindVoucher unchanged, alongside the bearer header.
        NetClient.userCenterNewApi.bindVoucher("Bearer $token", signToken, requestBody)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : UserOfflineObserver<ResponseBody>() {


                // The Disposable is not kept, so nothing in this class can cancel the request once
                // it is subscribed.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(responseBody: ResponseBody) {
                    // ResponseBody.string() consumes the body, so the text is read once into a
                    // local and reused for both the offline check and the parse.
                    val addVoucher=responseBody.string()
                    //用户掉线
                    if (checkUserOffline(addVoucher)) return

                    val addCoupon = JsonUtil.fromJson<AddCoupon>(addVoucher, AddCoupon::class.java)
                    // When parsing yields null the observer gets no callback. bind has no onError
                    // override, so errors fall to UserOfflineObserver's own handling.
                    if (addCoupon!=null){
                        observe.onNetSuccess(addCoupon)
                    }

                }

                override fun onComplete() {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

    /**
     * Uses the same pipeline as bind but sends no auth header; the parsed Msg is delivered only if
     * JsonUtil returns non-null.
     */
    override fun getToken(observe: INetObserve<Msg>) {
        NetClient.userCenterNewApi.token
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : UserOfflineObserver<ResponseBody>() {


                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(responseBody: ResponseBody) {
                    val token=responseBody.string()
                    //用户掉线
                    if (checkUserOffline(token)) return

                    val msg = JsonUtil.fromJson<Msg>(token, Msg::class.java)
                    if (msg!=null){
                        observe.onNetSuccess(msg)
                    }

                }

                override fun onComplete() {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

    /**
     * Only this call overrides onError and wraps its work in try blocks, so its observer hears
     * about failures through onNetFail. The other three calls stay silent on a null parse.
     */
    override fun getUserInfo(token: String, observe: INetObserve<UserInfoK>) {
        // This outer try only covers exceptions thrown while building or subscribing the chain;
        // errors emitted later arrive in onError.
        try {
            NetClient.userCenterNewApi.getUserInfo("Bearer $token",true)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(object : UserOfflineObserver<ResponseBody>() {


                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        TvLogHelper.i("UserInfoModelK", "onNext: ")
                        // A body that cannot be read or parsed is reported to the observer as
                        // onNetFail with two empty strings.
                        try {
                            val userInfoStr=responseBody.string()

                            //用户掉线
                            if (checkUserOffline(userInfoStr)) return

                            val userInfoK =
                                JsonUtil.fromJson<UserInfoK>(userInfoStr, UserInfoK::class.java)
                            if (userInfoK!=null){
                                observe.onNetSuccess(userInfoK)
                            } else {
                                observe.onNetFail("","")
                            }
                        }catch (e:java.lang.Exception){
                            e.printStackTrace()
                            observe.onNetFail("","")
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                        TvLogHelper.i("UserInfoModelK", "dealwithUserOffline: ")
                    }

                    // If checkUserOffline(e) returns true the error counts as handled and
                    // onNetFail is skipped; any other error is logged and reported with empty
                    // strings.
                    override fun onError(e: Throwable) {
                        //用户掉线
                        if (checkUserOffline(e)) return
                        TvLogHelper.i("UserInfoModelK", "onError: ")
                        observe.onNetFail("","")
                    }
                })
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Requests the forward URL for the given forward value with the bearer token and delivers it
     * as MZUrl; a null parse produces no callback.
     */
    override fun tencentMemberQrCode(
        token: String,
        forward: String,
        observe: INetObserve<MZUrl>
    ) {
        NetClient.userCenterNewApi.getLoginGuideForwardUrl("Bearer $token",forward)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : UserOfflineObserver<ResponseBody>() {


                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(responseBody: ResponseBody) {
                    val url=responseBody.string()
                    //用户掉线
                    if (checkUserOffline(url)) return

                    val mz = JsonUtil.fromJson<MZUrl>(url, MZUrl::class.java)
                    if (mz!=null){
                        observe.onNetSuccess(mz)
                    }

                }

                override fun onComplete() {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }


}
