/*
 * Fetches the points-exchange list for the app key taken from Libs, passing the mode and the two
 * ignore flags through to NetClient.service(). It delivers the parsed PointsExchangeList to
 * observe on the main thread. Unlike the request models beside it, it has no retry and no onError
 * override, so BaseObserver's own onError handles network errors.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.utils.JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsExchangeList

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class PointsExchangeModleK : IPointsExchangeModleK {

    override fun getPointsExchangeList(token: String?, mode: Int, ignoreGoods: Boolean, ignoreProduct: Boolean, observe: INetObserve<PointsExchangeList>) {
        val appKey = Libs.get().getAppKey()

        val pointsExchangeList = NetClient.service().pointsExchangeList("Bearer $token", appKey,mode,ignoreGoods,ignoreProduct)
        pointsExchangeList.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {}
                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                override fun onNext(responseBody: ResponseBody) {
                    // When JsonParser.parse returns null, the method ends without any callback, so
                    // observe hears nothing for a body that cannot be parsed.
                    val pointsExchangeList = JsonParser.parse(responseBody.string(), PointsExchangeList::class.java)
                    if (pointsExchangeList != null){
                        observe.onNetSuccess(pointsExchangeList)
                    }
                }

                override fun onComplete() {}
            })
    }
}
