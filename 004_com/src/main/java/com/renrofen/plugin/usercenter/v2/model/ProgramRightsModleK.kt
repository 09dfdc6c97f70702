/*
 * Asks userCenterNewApi whether the user has rights to a content item, passing the bearer token
 * and the app, channel, content, version and source values. It reports the answer as a Boolean on
 * the main thread. Errors go through RetryWithDelay, and because onError is not overridden,
 * BaseObserver handles any error that remains.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.RetryWithDelay
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.ResponseBody

import org.json.JSONObject

class ProgramRightsModleK : IProgramRightsModleK {
    override fun getProgramRights(token: String, appKey: String, channelId: String, contentUuid: String, version: String, source: String, observe: INetObserve<Boolean>) {
        val programRights = NetClient.userCenterNewApi.getProgramRights("Bearer $token", appKey, channelId, contentUuid, version, source)
        programRights.retryWhen(RetryWithDelay(3, 1, TimeUnit.SECONDS))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {}
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val result = responseBody.string()
                        if (checkUserOffline(result)) return
                        // optBoolean yields false when "buyFlag" is missing or cannot be read as a
                        // boolean. For example, {"buyFlag":true} gives true and {} gives false.
                        val buyFlag = JSONObject(result).optBoolean("buyFlag")
                        observe.onNetSuccess(buyFlag)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A body that is not valid JSON is reported as a success with false, not
                        // as a failure.
                        observe.onNetSuccess(false)
                    }
                }

                override fun onComplete() {}
            })
    }
}
