/*
 * Fetches grade data from the user-center API and hands each parsed result to an INetObserve.
 * Every method follows one pattern: build a call on NetClient.userCenterNewApi, run it on the io
 * scheduler, deliver on the Android main thread, and subscribe a UserOfflineObserver. That
 * observer's onNext reads the body once, and its dealwithUserOffline forwards to
 * observe.userOffline. Methods that check the JSON "error" field send a value other than "0" to
 * onNetFail along with "error_description". onComplete and onSubscribe do nothing, and the
 * Disposable is not kept, so these calls cannot be disposed from this class.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.data.grade.GradeList
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRecords
import com.renrofen.plugin.usercenter.v2.data.grade.GradeRule
import com.renrofen.plugin.usercenter.v2.data.grade.GradeShortTerm
import com.renrofen.plugin.usercenter.v2.data.grade.UserIncrease
import com.renrofen.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class GradeModelK:IGradeModelK {

    override fun getGradeList(token: String?, observe: INetObserve<GradeList>) {
        // The token goes into a Bearer header with the channel id from Libs; a null token is
        // interpolated as the text "Bearer null".
        val gradeListCall = NetClient.userCenterNewApi.getGradeList("Bearer $token", Libs.get().getChannelId())
        gradeListCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(responseBody: ResponseBody) {
                // A nonzero error field is reported through onNetFail; a body without the field
                // counts as success. If fromJson yields null, no callback fires at all.
                val json = responseBody.string()
                // ResponseBody.string() consumes the stream, so the text is kept in json and
                // reused for both the JSONObject check and the JsonUtil parse. JSONObject throws
                // JSONException on a body that is not a JSON object, and nothing here catches it.
                val jsonObject = JSONObject(json)
                val errorNo: String = jsonObject.optString("error", "0")
                if ("0" == errorNo) {
                    JsonUtil.fromJson(json, GradeList::class.java)?.apply {
                        observe.onNetSuccess(this)
                    }
                } else {
                    // optString yields an empty string when "error_description" is absent, so
                    // onNetFail may receive an empty message.
                    val errorMsg: String = jsonObject.optString("error_description")
                    observe.onNetFail(errorNo, errorMsg)
                }
            }

            // Forwarded to INetObserve.userOffline, which passes the message to its
            // OfflineCallback.
            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })
    }

    override fun getUserIncrease(
        token: String?,
        observe: INetObserve<UserIncrease>
    ) {
        // Sends the same Bearer token and channel id as getGradeList.
        val gradeListCall = NetClient.userCenterNewApi.getUserIncrease("Bearer $token", Libs.get().getChannelId())
        gradeListCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(responseBody: ResponseBody) {
                // Unlike getGradeList, there is no error-field check, and a null parse result calls
                // nothing.
                JsonUtil.fromJson(responseBody.string(), UserIncrease::class.java)?.apply {
                    observe.onNetSuccess(this)
                }

            }

            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })
    }

    override fun getGradeRecord(
        token: String?, prev: Boolean/*可选项*/,
        count: Int,/*可选项查询多少个*/
        queryId: String?,/*可选项最后一个的ID，查询分页数据必须要传*/
        observe: INetObserve<GradeRecords>
    ) {
        // Pages through grade records: prev, count and queryId go to getUserIncreaseRecords as
        // given, the last argument is always null, and no channel id is sent.
        val call = NetClient.userCenterNewApi.getUserIncreaseRecords("Bearer $token", prev, count, queryId, null)
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(responseBody: ResponseBody) {
                val json = responseBody.string()
                val jsonObject = JSONObject(json)
                // Without a default, optString returns an empty string when "error" is missing, so
                // such a body goes to onNetFail with code "" instead of counting as success as it
                // does in getGradeList.
                val errorNo: String = jsonObject.optString("error")
                if ("0" == errorNo) {
                    //成功 获取返回数据
                    JsonUtil.fromJson(json, GradeRecords::class.java)?.apply {
                        observe.onNetSuccess(this)
                    }
                } else {
                    val errorMsg: String = jsonObject.optString("error_description")
                    observe.onNetFail(errorNo, errorMsg)
                }
            }

            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })

    }

    override fun getGradeRule(observe: INetObserve<GradeRule>) {
        // Needs no token; the request carries only the app key from Libs. Response handling
        // matches getGradeRecord, including failure when "error" is absent.
        val call = NetClient.userCenterNewApi.getAppSetIn(Libs.get().getAppKey())
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(responseBody: ResponseBody) {
                val json = responseBody.string()
                val jsonObject = JSONObject(json)
                val errorNo: String = jsonObject.optString("error")
                if ("0" == errorNo) {
                    //成功 获取返回数据
                    JsonUtil.fromJson(json, GradeRule::class.java)?.apply {
                        observe.onNetSuccess(this)
                    }
                } else {
                    val errorMsg: String = jsonObject.optString("error_description")
                    observe.onNetFail(errorNo, errorMsg)
                }
            }

            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })
    }

    override fun getGradeShortTerm(
        token: String?,
        ignoreGoods: Boolean,
        ignoreProduct: Boolean,
        observe: INetObserve<GradeShortTerm>
    ) {
        // Sends the token, the app key, a fixed 2 and the two ignore flags unchanged; unlike
        // getGradeList and getUserIncrease it uses the app key rather than the channel id.
        val call = NetClient.userCenterNewApi.getExchangeRecordList("Bearer $token", Libs.get().getAppKey(),2, ignoreGoods, ignoreProduct)
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(responseBody: ResponseBody) {
                val json = responseBody.string()
                // A nonzero error field is reported through onNetFail. A null result from fromJson
                // leaves the observer without any callback.
                val jsonObject = JSONObject(json)
                // As in getGradeList, a missing "error" field falls back to "0" and is treated as
                // success.
                val errorNo: String = jsonObject.optString("error", "0")
                if ("0" == errorNo) {
                    JsonUtil.fromJson(json, GradeShortTerm::class.java)?.apply {
                        observe.onNetSuccess(this)
                    }
                } else {
                    val errorMsg: String = jsonObject.optString("error_description")
                    observe.onNetFail(errorNo, errorMsg)
                }
            }

            override fun dealwithUserOffline(message: String) {
                observe.userOffline(message)
            }
        })
    }
}
