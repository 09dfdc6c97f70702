/*
 * Submits a cash exchange for one exchange id through the new user-center API. It reports either
 * the created record id or the server's error code and description to an INetObserve. At call time
 * it reads the token from StorageManager, the channel id and app key from Libs, and the formatted
 * device id from SystemUtils. The request runs on the IO scheduler, and the result is handled on
 * the main thread.
 */
package com.renrofen.user.v2.model

import com.renrofen.n1.storage.StorageManager
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.UserOfflineObserver
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.utils.SystemUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import tv.newtv.cboxtv.AppContext

class ExchangeModleK : IExchangeModleK {


    override fun exchange(exchangeId: Int?, observe: INetObserve<String>) {
        // exchangeId is nullable and is passed to exchangeCash as given.
        NetClient.userCenterNewApi
                .exchangeCash("Bearer ${StorageManager.getEditor().getToken()}",
                        exchangeId,
                        Libs.get().getChannelId(),
                        SystemUtils.getFormattedDeviceId(AppContext.getContext()),
                        Libs.get().getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :UserOfflineObserver<ResponseBody>(){
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun dealwithUserOffline(message: String) {
                        observe.userOffline(message)
                    }

                    override fun onComplete() {

                    }

                    override fun onNext(responseBody: ResponseBody) {
                        val data = responseBody.string()
                        val json = JSONObject(data)
                        val error = json.optString("error")
                        // optString turns a numeric 0 into "0", so both {"error":0} and
                        // {"error":"0"} count as success; a missing key yields "" and takes the
                        // failure branch.
                        if ("0" == error) {
                            // For {"error":"0","data":{"id":"42"}} the observer receives "42";
                            // optString gives "" when id is absent.
                            val id = json.optJSONObject("data").optString("id")
                            observe.onNetSuccess(id ?: "")
                        }else {
                            val error1 = json.optString("error_description")
                            observe.onNetFail(error, error1)
                        }
                    }


                })
    }


}
