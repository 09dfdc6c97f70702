/*
 * Looks up the products that match a voucher code and reports either the server's response field
 * or its error code and message to an INetObserve. The bearer token comes from the storage manager
 * at call time and the app key from Libs, so the caller supplies only the code. The request is
 * made once, with no retry, on the IO scheduler and observed on the main thread.
 */
package com.renrofen.plugin.usercenter.v2.model

import android.annotation.SuppressLint
import com.renrofen.libs.Libs
import com.renrofen.plugin.usercenter.net.NetClient
import com.renrofen.plugin.usercenter.util.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.json.JSONObject
import com.renrofen.n1.storage.StorageManager as AccountManager

class MatchPrdsModleK : IMatchPrdsModleK {
    @SuppressLint("CheckResult")
    override fun getMatchPrds(
        vCode: String?,
        observe: INetObserve<String>
    ) {
        val atoken = "Bearer ${AccountManager.getInstance().getToken()}"
        NetClient.userCenterNewApi.matchVoucherProducts(vCode, atoken, Libs.get().appKey, "4")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ResponseBody>() {
                override fun onSubscribe(d: Disposable) {
                }

                override fun dealwithUserOffline(message: String) {
                    observe.userOffline(message)
                }

                // The body is parsed as a JSON object. An errorCode of "0" sends the response
                // field as a string to onNetSuccess; any other value, such as "5", calls
                // onNetFail("5", errorMessage).
                override fun onNext(responseBody: ResponseBody) {
                    val str = responseBody.string()
                    val jsonObject = JSONObject(str)
                    if ("0" == jsonObject.optString("errorCode")) {
                        observe.onNetSuccess(jsonObject.optString("response") ?: "")
                    } else {
                        val errorCode = jsonObject.optString("errorCode")
                        val message = jsonObject.optString("errorMessage")
                        observe.onNetFail(errorCode, message)
                    }
                }

                override fun onComplete() {
                }
            })
    }
}
