/*
 * Fetches the points task list using only the app key, with no user token, and parses the reply
 * into a PointsTask. The request runs on io and results arrive on the main thread. A parsed result
 * with error "0" is passed whole to onNetSuccess. Any other parsed result, or a null parse, goes
 * to onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.utils.JsonUtil as JsonParser
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

class ListNoUserModleK : IListNoUserModleK {


    override fun getListNoUser(observe: INetObserve<PointsTask>) {
        // No Authorization value is sent here. The two false arguments are passed by position to
        // getPartyListNoUser.
        NetClient.userCenterNewApi
                .getPartyListNoUser(Libs.get().getAppKey(), false, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ResponseBody>() {

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val json = responseBody.string()
                        val tokenInfo = JsonParser.fromJson(json, PointsTask::class.java)
                        // Inside apply, error and error_description are the parsed PointsTask's
                        // own fields; a null error or any value but "0" fails.
                        tokenInfo?.apply {
                            // 判断是否成功
                            if ("0".equals(error)) {
                                observe.onNetSuccess(tokenInfo)
                            } else {
                                observe.onNetFail(error, error_description)
                            }
                        }
                        // This check and the apply block above are exclusive, so each parsed or
                        // null result triggers exactly one callback.
                        if(tokenInfo == null){
                            // A null parse result is reported with the fixed code "0000" and a
                            // message saying the returned data is empty.
                            observe.onNetFail("0000", "返回数据为空")
                        }
                    }
                })
    }

}
