/*
 * Fetches the user's unused coupon list and a member QR-code link from the user-center member API,
 * and hands each parsed result to the caller's INetObserve. Both requests send the token as a
 * Bearer header and pass through retryWhen with RetryWithDelay. Each runs on the RxJava IO
 * scheduler and reports back on the Android main thread. Responses are read as raw text, checked
 * with checkUserOffline, and only then turned into beans with JsonUtil.
 */
package com.renrofen.user.v2.model

import com.renrofen.AppContext
import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.ticket.ConponListBean
import com.renrofen.plugin.usercenter.v2.data.ticket.MZUrl
import com.renrofen.utils.JsonUtil
import com.renrofen.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class CouponModleK : ICouponModleK {

    override fun getUnusedVouchers(token: String, appKey: String, channelCode: String, observe: INetObserve<ConponListBean>) {
        // The body is a flat JSON object holding the app key, channel code, app version name and
        // code, and a millisecond timestamp sent as a string rather than a number.
        val json = JSONObject()
        try {
            json.put("appKey", appKey)
            json.put("chanCode", channelCode)
            json.put("verName", SystemUtils.getVersionName(AppContext.getContext()))
            json.put("verCode", SystemUtils.getVersionCode(AppContext.getContext()))
            json.put("timestamp", System.currentTimeMillis().toString())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val body = RequestBody.create(MediaType.parse("application/json"), json.toString())

        // The header is "Bearer " plus the raw token, so "abc" becomes "Bearer abc"; a token that
        // already carries the prefix would get it twice.
        NetClient.userCenterMemberInfoApi.getUnusedVouchers("Bearer $token",body)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val data = responseBody.string()
                        // When checkUserOffline returns true, the body is not parsed and neither
                        // onNetSuccess nor onNetFail is called from here.
                        if (checkUserOffline(data)){
                            return
                        }
                        val couponsBean = JsonUtil.fromJson(data, ConponListBean::class.java)
                        // A null result from JsonUtil.fromJson triggers no callback, so the caller
                        // is not told about an unparsable body.
                        if (couponsBean != null) observe.onNetSuccess(couponsBean)
                    }

                    override fun onError(e: Throwable) {
                        // Failures, including those still failing after retryWhen, arrive with an
                        // empty code; a null message becomes the text "null" through string
                        // interpolation.
                        observe.onNetFail("", "${e.message}")
                    }

                    override fun onComplete() {

                    }

                })
    }

    /**
     * Only the token and forward value are sent, as call arguments; no JSON body is built.
     */
    override fun tencentMemberQrCode(token: String, forward: String, observe: INetObserve<MZUrl>) {
        NetClient.userCenterMemberInfoApi.tencentMemberQrCode("Bearer $token",forward)
                .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val data = responseBody.string()
                        if (checkUserOffline(data)){
                            return
                        }
                        // As with the coupon list, offline responses and null parses end without
                        // calling observe.
                        val mzUrl = JsonUtil.fromJson(data, MZUrl::class.java)
                        if (mzUrl != null) observe.onNetSuccess(mzUrl)
                    }

                    override fun onComplete() {

                    }

                })
    }


}
