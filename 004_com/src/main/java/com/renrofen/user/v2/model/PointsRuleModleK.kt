package com.renrofen.user.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Loads the points rule (/appSetUp/get) with the app key alone, no token. The answer carries the
 * rule image url under data.image, and that url is what the observer receives.
 */
class PointsRuleModleK : IPointsRuleModleK {

    override fun getPointsRule(observe: INetObserve<String>) {
        NetClient.userCenterNewApi.getAppSetUp(Libs.get().getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : UserOfflineObserver<ResponseBody>() {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val jsonObject = JSONObject(responseBody.string())
                        val errorNo = jsonObject.optString("error")
                        if ("0" == errorNo) {
                            val image = jsonObject.optJSONObject("data")?.optString("image")
                            if (!image.isNullOrEmpty()) {
                                observe.onNetSuccess(image)
                            } else {
                                observe.onNetFail("0000", "返回数据为空")
                            }
                        } else {
                            observe.onNetFail(errorNo, jsonObject.optString("error_description"))
                        }
                    }
                })
    }
}
