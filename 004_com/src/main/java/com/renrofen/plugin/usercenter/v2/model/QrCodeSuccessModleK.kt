/*
 * Requests QR code URLs for the logged-in user and device and returns the server's "data" string
 * to an INetObserve. Both methods read the token from StorageManager at call time and add the
 * channel id and a formatted device id. They differ only in the endpoint and the id they pass.
 * Parsing is lenient: a body that is not JSON becomes an empty object and so lands in onNetFail.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.libs.Libs
import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import tv.newtv.cboxtv.AppContext

class QrCodeSuccessModleK : IQrCodeSuccessModleK {

    override fun qrcode(id: String?, observe: INetObserve<String>) {
        // The caller supplies no token; whatever StorageManager holds at this moment is used, and
        // id may be null.
        val qrCoed =
            NetClient.userCenterNewApi.getQrcodeUrl("Bearer ${StorageManager.getEditor().getToken()}", Libs.get().getChannelId(), SystemUtils.getFormattedDeviceId(AppContext.getContext()), id)
        qrCoed.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(responseBody: ResponseBody) {
                val json = responseBody.string()
                // A non-JSON body becomes an empty object, so optString("error") returns "" and
                // the call ends in onNetFail("", "").
                val jsonObject = try { JSONObject(json) } catch (e: JSONException) { JSONObject() }
                val errorNo: String = jsonObject.optString("error")
                if ("0" == errorNo) {
                    //成功 获取返回数据
                    jsonObject.optString("data")?.apply {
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

    override fun qrcodeByGrade(exchangeId: Int, observe: INetObserve<String>) {
        // Same flow as qrcode, but with getExchangeQrcodeUrl and an integer exchangeId.
        val qrCoed =
            NetClient.userCenterNewApi.getExchangeQrcodeUrl("Bearer ${StorageManager.getEditor().getToken()}", Libs.get().getChannelId(), SystemUtils.getFormattedDeviceId(AppContext.getContext()),exchangeId)
        qrCoed.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            UserOfflineObserver<ResponseBody>() {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(responseBody: ResponseBody) {
                val json = responseBody.string()
                // Same lenient parse as in qrcode.
                val jsonObject = try { JSONObject(json) } catch (e: JSONException) { JSONObject() }
                val errorNo: String = jsonObject.optString("error")
                if ("0" == errorNo) {
                    //成功 获取返回数据
                    jsonObject.optString("data")?.apply {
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
