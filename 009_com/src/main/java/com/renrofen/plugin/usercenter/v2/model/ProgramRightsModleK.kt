/*
 * Asks the member-info API whether the user holds rights to one content item and reports the
 * answer as a Boolean to the INetObserve callback. The request, with a Bearer-prefixed token, runs
 * on the IO scheduler with RetryWithDelay retries, and the answer arrives on the main thread
 * through a UserOfflineObserver.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.UserCenterNetManager
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody
import com.google.a.a.a.a.a.a_2
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation

class ProgramRightsModleK : IProgramRightsModleK {
    override fun getProgramRights(
        token: String,
        appKey: String,
        channelId: String,
        contentUuid: String,
        version: String,
        source: String,
        observe: INetObserve<Boolean>
    ) {
        UserCenterNetManager.getMemberInfoApi().getProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                UserOfflineObserver<ResponseBody>() {
                // The Disposable is not stored, so the request cannot be cancelled from here.
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val body = responseBody.string()
                        if (!checkUserOffline(body)) {
                            val jsonObject = NBSJSONObjectInstrumentation.init(body)
                            // optBoolean gives false when buyFlag is absent or not coercible to a
                            // boolean, so such a response reads the same as an explicit false.
                            val buyFlag = jsonObject.optBoolean("buyFlag")
                            observe.onNetSuccess(buyFlag)
                        }
                    } catch (e: Exception) {
                        a_2.a(e)
                        // Read or parse failures are reported as success with false, not through
                        // onNetFail.
                        observe.onNetSuccess(java.lang.Boolean.FALSE)
                    }

                }

                override fun onComplete() {
                }
            })
    }
}
