/*
 * Asks the user-center API whether the given content has been bought, and reports the answer to an
 * INetObserve<Boolean> as a single flag. The token goes in a bearer header, RetryWithDelay decides
 * whether to resubscribe after an error, the request runs on the io scheduler, and callbacks
 * arrive on the Android main thread. The body is read as text, checked with checkUserOffline, then
 * parsed for buyFlag. Offline notices reach observe.userOffline through dealwithUserOffline.
 */
package com.renrofen.user.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class ProgramRightsModleK : IProgramRightsModleK {

    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {
        NetClient.userCenterNewApi.getProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
            .retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {

                override fun onSubscribe(d: Disposable) {

                }

                // Every outcome except the offline case ends in onNetSuccess: either the parsed
                // flag, or false when reading or parsing throws. This handler therefore never
                // calls onNetFail.
                override fun onNext(t: ResponseBody) {
                    try {
                        // The body is read into a string once and reused, because an OkHttp
                        // ResponseBody can be consumed only once.
                        val data = t.string()
                        if (checkUserOffline(data)) {
                            return
                        }
                        val jsonObject = JSONObject(data)
                        // optBoolean yields false when buyFlag is absent, so a body such as
                        // {"error":"1"} is reported the same way as one that says buyFlag is
                        // false.
                        val buyFlag = jsonObject.optBoolean("buyFlag")
                        observe.onNetSuccess(buyFlag)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        observe.onNetSuccess(false)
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
