package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsDetails
import com.renrofen.plugin.usercenter.v2.data.point.UserPoints
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IPointsModleK
import com.renrofen.plugin.usercenter.v2.model.PointsModleK
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class DetailsPresenter(val view: PointsDetailsView) : DetailsPresenterContract {

    private val pointsModel: IPointsModleK = PointsModleK()

    override fun loadDetails(token: String, prev: Boolean, count: Int, queryId: String?) {
        val observe = object : INetObserve<PointsDetails>(view) {
            override fun onNetSuccess(data: PointsDetails) {
                view.onPointsDetailsLoaded(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showDetailsError(code, msg)
            }
        }
        // All change types are listed, so the last argument is null.
        NetClient.userCenterNewApi.getUserIntegralRecords("Bearer $token", prev, count, queryId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: ResponseBody) {
                    try {
                        val data = t.string()
                        val jsonObject = JSONObject(data)
                        // Success only when "error" reads "0".
                        val code = jsonObject.optString("error")
                        if ("0" == code) {
                            JsonUtil.fromJson(data, PointsDetails::class.java)?.let {
                                observe.onNetSuccess(it)
                            }
                        } else {
                            observe.onNetFail(code, jsonObject.optString("error_description"))
                        }
                    } catch (e: Exception) {
                        observe.onNetFail("", e.message.orEmpty())
                    }
                }

                override fun onComplete() {
                }

                override fun onRequestError(e: Throwable) {
                    observe.onNetFail("", e.message.orEmpty())
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }
            })
    }

    override fun loadUserPoints(token: String) {
        pointsModel.getUserPoints(token, object : INetObserve<UserPoints>(view) {
            override fun onNetSuccess(data: UserPoints) {
                view.onUserPointsLoaded(data)
            }

            override fun onNetFail(code: String, msg: String) {
                view.showError(code, msg)
            }
        })
    }
}
