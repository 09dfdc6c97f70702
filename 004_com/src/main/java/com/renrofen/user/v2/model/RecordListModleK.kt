/*
 * Fetches one page of the user's points records and hands either a parsed PointsDetails or an
 * error code and description to the observer. The prev, count and queryId values are passed
 * straight through, with null as the last argument; work runs on io and callbacks arrive on the
 * Android main thread. This request has no retry step, and the body is not passed to
 * checkUserOffline. Success is decided by the JSON error field.
 */
package com.renrofen.user.v2.model

import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.user.v2.data.point.PointsDetails
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class RecordListModleK : IRecordListModleK {
    override fun getRecordList(token: String?, prev: Boolean, count: Int, queryId: String?, observe: INetObserve<PointsDetails>) {
        NetClient.userCenterNewApi.getUserIntegralRecords("Bearer $token", prev, count, queryId, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {

                override fun onSubscribe(d: Disposable) {

                }

                // There are three outcomes. A body that is not JSON, or that cannot be mapped,
                // fails with two empty strings. Error "0" with a mappable body succeeds. Any other
                // error value fails with that value and error_description.
                override fun onNext(t: ResponseBody) {
                    val data = t.string()
                    val jsonObject = try {
                        JSONObject(data)
                    } catch (e: JSONException) {
                        observe.onNetFail("", "")
                        return
                    }
                    // optString returns an empty string when error is missing, so a body like
                    // {"foo":1} takes the else branch and reports code "" with an empty
                    // description.
                    val code = jsonObject.optString("error")
                    if ("0" == code) {
                        // The full body text, not just a sub-object, is mapped onto PointsDetails,
                        // so its fields must sit at the top level next to error.
                        val details = JsonUtil.fromJson<PointsDetails>(data, PointsDetails::class.java)
                        // If the body cannot be mapped to PointsDetails, onNetFail is called
                        // with two empty strings.
                        if (details != null) {
                            observe.onNetSuccess(details)
                        } else {
                            observe.onNetFail("", "")
                        }
                    } else {
                        val desc = jsonObject.optString("error_description")
                        observe.onNetFail(code, desc)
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
