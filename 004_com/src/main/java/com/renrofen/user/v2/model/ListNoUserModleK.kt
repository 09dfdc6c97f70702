/*
 * Fetches the party task list without a user token, sending only the app key, and reports the
 * parsed PointsTask to the observer. The request runs on the IO scheduler and its results are
 * observed on the Android main thread. UserOfflineObserver routes offline cases to
 * observe.userOffline, and onNext maps the body to success or failure.
 */
package com.renrofen.user.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsTask
import com.renrofen.utils.JsonUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class ListNoUserModleK : IListNoUserModleK {
  override fun getListNoUser(observe: INetObserve<PointsTask>) {
    NetClient.userCenterNewApi.getPartyListNoUser(Libs.get().appKey,
        false, false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : UserOfflineObserver<ResponseBody>() {
          // The Disposable is dropped, so nothing here can cancel the request once it has started.
          override fun onSubscribe(d: Disposable) {}
          override fun onNext(responseBody: ResponseBody) {
            // string() reads the whole body and can only be called once. Both a null parse result
            // and a non-"0" error code end in onNetFail.
            val pointsTask = JsonUtil.fromJson(responseBody.string(), PointsTask::class.java)
            if (pointsTask != null) {
              if ("0" == pointsTask!!.error) {
                observe.onNetSuccess(pointsTask)
              } else {
                observe.onNetFail(pointsTask!!.error, pointsTask!!.error_description)
              }
            } else {
              // Code "0000" with this message marks a body that parsed to null, which keeps it
              // apart from error codes the server sends.
              observe.onNetFail("0000", "返回数据为空")
            }
          }

          override fun onComplete() {}
          override fun dealwithUserOffline(message: String) {
            observe.userOffline(message)
          }
        })
  }
}
