/*
 * Fetches the user's points with a Bearer token and the channel id, and delivers the parsed
 * UserPoints on the Android main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsModleK:IPointsModleK {
    /**
     * token is non-null here, unlike in the grade calls.
     */
    override fun getUserPoints(token: String, observe: INetObserve<UserPoints>) {
        val getCheckPhone = NetClient.userCenterNewApi.getUserIntegral("Bearer $token", Libs.get().getChannelId())
        getCheckPhone.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>(){
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(responseBody: ResponseBody) {
                // No error field is examined: the whole body goes to JsonUtil, and a null result
                // calls neither onNetSuccess nor onNetFail. string() consumes the body, so it can
                // be read only this once.
                JsonUtil.fromJson(responseBody.string(), UserPoints::class.java)?.apply {
                    observe.onNetSuccess(this)
                }
            }

            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })
    }
}
