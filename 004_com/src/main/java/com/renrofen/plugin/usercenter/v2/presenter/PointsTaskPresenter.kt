package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.point.PointsTask
import com.renrofen.plugin.usercenter.v2.model.IListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.IListUserModleK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.ListNoUserModleK
import com.renrofen.plugin.usercenter.v2.model.ListUserModleK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Both task lists report through onPointsTaskLoaded and onPointsExchangeFailed.
 */
class PointsTaskPresenter(val view: RefreshListener) : TaskPresenter {

    private val listNoUserModel: IListNoUserModleK = ListNoUserModleK()
    private val listUserModel: IListUserModleK = ListUserModleK()

    private val taskObserve = object : INetObserve<PointsTask>(view) {
        override fun onNetSuccess(data: PointsTask) {
            view.onPointsTaskLoaded(data)
        }

        override fun onNetFail(code: String, msg: String) {
            view.onPointsExchangeFailed(code, msg)
        }
    }

    override fun reset() {
        // Sent without a token, with the app key alone, like the grade rule; the rule answer
        // carries the image url under data.image.
        NetClient.userCenterNewApi.getAppSetUp(Libs.get().getAppKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody>() {

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(responseBody: ResponseBody) {
                    val jsonObject = JSONObject(responseBody.string())
                    val errorNo = jsonObject.optString("error")
                    if ("0" == errorNo) {
                        val image = jsonObject.optJSONObject("data")?.optString("image")
                        if (!image.isNullOrEmpty()) {
                            view.showHeadImage(image)
                        }
                    } else {
                        view.onPointsRequestFailed(errorNo, jsonObject.optString("error_description"))
                    }
                }

                override fun onComplete() {
                }

                override fun dealwithUserOffline(message: String) {
                    view.userOffline(message)
                }
            })
    }

    override fun showLogin() {
        listNoUserModel.getListNoUser(taskObserve)
    }

    override fun showContent() {
        listUserModel.getListUser(taskObserve)
    }
}
