/*
 * Fetches the party task list for the signed-in user and reports the parsed PointsTask to the
 * observer. The request runs on the IO scheduler with results observed on the main thread. Its
 * response handling matches the no-user list call, but the request carries the stored token.
 */
package com.renrofen.user.v2.model

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsTask
import com.renrofen.utils.JsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class ListUserModleK : IListUserModleK {
    override fun getListUser(observe: INetObserve<PointsTask>) {
        // The token is read from storage each time this method runs, so a new login takes effect
        // on the next call. It is sent with the "Bearer " prefix added here.
        NetClient.userCenterNewApi.getPartyList("Bearer " + StorageManager.getEditor().getToken(),
                false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(responseBody: ResponseBody) {
                        // A PointsTask counts as a success only when its error field equals "0".
                        // Any other value is forwarded with error_description.
                        val pointsTask = JsonUtil.fromJson(responseBody.string(), PointsTask::class.java)
                        if (pointsTask != null) {
                            if ("0" == pointsTask!!.error) {
                                observe.onNetSuccess(pointsTask)
                            } else {
                                observe.onNetFail(pointsTask!!.error, pointsTask!!.error_description)
                            }
                        } else {
                            // A body that parses to null is reported with the local code "0000"
                            // instead of a server code.
                            observe.onNetFail("0000", "返回数据为空")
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
