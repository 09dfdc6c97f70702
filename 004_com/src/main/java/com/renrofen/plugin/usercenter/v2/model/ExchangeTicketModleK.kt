/*
 * Redeems one exchange record by id, sending the stored account token as a Bearer value, and turns
 * the JSON reply into one callback on observe. The request runs on the RxJava io scheduler and
 * replies arrive on the Android main thread. A reply whose error is "0" yields its data string.
 * Any other error value, or a body that is not a JSON object, goes to onNetFail. An offline signal
 * from BaseObserver goes to userOffline.
 */
package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.base.account.AccountManager
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class ExchangeTicketModleK : IExchangeTicketModleK {

    override fun getExchangeTicket(exchangeRecordId: String, observe: INetObserve<String>) {
        NetClient.service().exchangeTicket("Bearer ${AccountManager.getInstance().getToken()}", exchangeRecordId)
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
                        // string() reads and closes the body, so it can be read only once per
                        // response.
                        val json = responseBody.string()
                        // A body that is not a JSON object is reported as a failure.
                        val jsonObject = try {
                            JSONObject(json)
                        } catch (e: JSONException) {
                            observe.onNetFail("", e.message ?: "")
                            return
                        }
                        // 判断是否成功
                        if ("0".equals(jsonObject.optString("error"))) {
                            // Example: {"error":"0","data":"X1"} passes "X1" to onNetSuccess; a
                            // missing data field gives "".
                            val tvCode = jsonObject.optString("data")
                            observe.onNetSuccess(tvCode)
                        } else {
                            // optString gives "" for a missing error field, so such a reply also
                            // lands here with an empty code.
                            val error = jsonObject.optString("error")
                            val error_description = jsonObject.optString("error_description")
                            observe.onNetFail(error, error_description)
                        }
                    }
                })
    }
}
