/*
 * Fetches the ticket for one exchange record from the new user-center API, using the stored token.
 * It decides success from the body's "error" field. It then passes either the "data" text or the
 * server's error code and description to an INetObserve. The request runs on the IO scheduler, and
 * results arrive on the main thread.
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
import org.json.JSONException
import org.json.JSONObject

class ExchangeTicketModleK : IExchangeTicketModleK {

    override fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>) {
        NetClient.userCenterNewApi.getExchangeTicket("Bearer ${StorageManager.getEditor().getToken()}",exchangeRecordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val data = responseBody.string()
                        // A body that is not a JSON object is reported as a failure with an empty
                        // code and the parse message, and onNext returns before any field is read.
                        val json = try {
                            JSONObject(data)
                        } catch (e: JSONException) {
                            observe.onNetFail("", e.message ?: "")
                            return
                        }
                        val error = json.optString("error")
                        if ("0" == error) {
                            // optString returns "data" as text: a nested object arrives as its
                            // JSON string, and a missing key arrives as "".
                            val data = json.optString("data")
                            observe.onNetSuccess(data)
                        } else {
                            // This reads the same "error" field again, so the failure code is the
                            // value just compared, e.g. "1001" for
                            // {"error":"1001","error_description":"expired"}.
                            val error1 = json.optString("error")
                            val error_description = json.optString("error_description")
                            observe.onNetFail(error1, error_description)
                        }
                    }

                    override fun onComplete() {

                    }

                })
    }


}
