/*
 * Requests the user's points exchange records and delivers them parsed as a PointsExchangeList.
 * The request runs on the io scheduler with results on the main thread and has no retry step. The
 * app key comes from Libs rather than from the caller.
 */
package com.renrofen.user.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsExchangeList
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class PointsExchangeModleK : IPointsExchangeModleK {


    override fun getPointsExchangeList(
        token: String?,
        mode: Int,
        ignoreGoods: Boolean,
        ignoreProduct: Boolean,
        observe: INetObserve<PointsExchangeList>
    ) {

        // A null token is interpolated as the text "Bearer null". The mode, ignoreGoods and
        // ignoreProduct values go to the API unchanged.
        NetClient.userCenterNewApi
            .getExchangeRecords(
                "Bearer $token", Libs.get().getAppKey(), mode, ignoreGoods, ignoreProduct
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    val entity = JsonUtil.fromJson<PointsExchangeList>(
                        responseBody.string(), PointsExchangeList::class.java
                    )
                    // When JsonUtil returns null, the observer hears nothing at all. The body here
                    // is never passed to checkUserOffline.
                    if (entity != null) observe.onNetSuccess(entity)
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onComplete() {
                }
            })
    }
}
