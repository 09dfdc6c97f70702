/*
 * Asks the server to send the ticket of an exchange record to a phone number, and reports plain
 * success or an error code. The token is not a parameter; it is read from StorageManager's editor
 * at call time. The JSON error field decides the outcome: "0" means success, and anything else
 * fails with error_description. There is no retry step and no checkUserOffline pass on the body.
 */
package com.renrofen.user.v2.model

import com.renrofen.n1.storage.StorageManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject

class SendTicketModleK : ISendTicketModleK {
    override fun sendTicket(exchangeRecordId: String, phone: String, observe: INetObserve<Boolean>) {
        // Note the argument order: phone is passed before exchangeRecordId, the reverse of this
        // method's own parameters.
        NetClient.userCenterMemberInfoApi.sendTicket("Bearer " + StorageManager.getEditor().getToken(), phone, exchangeRecordId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : UserOfflineObserver<ResponseBody?>() {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    // Reading and parsing share one try block. An IOException from string() and a
                    // JSONException therefore both end in onNetFail with an empty code and the
                    // exception message, or an empty message when the exception has none.
                    val jsonObject = try {
                        val data = t.string()
                        JSONObject(data)
                    } catch (e: Exception) {
                        observe.onNetFail("", e.message ?: "")
                        return
                    }
                    // A missing error key gives "", which is not "0", so such a body fails with
                    // code "" and whatever error_description holds.
                    val code = jsonObject.optString("error")
                    if ("0" == code) {
                        observe.onNetSuccess(true)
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
